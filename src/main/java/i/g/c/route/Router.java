/*
 * Keeps one process-wide registry of Resolver objects and turns a name into ApiInvoker instances
 * through them. A lookup walks the resolvers in registration order. Each resolver that accepts the
 * name is served from resolvedCache, which all resolvers share; otherwise its own lookup runs, and
 * a non-null result is cached. Cached RouteChannel entries are looked up afresh on every hit,
 * while other invokers are reused. When the name is null or empty, each resolver's resolveAlias
 * first maps the second argument to a name.
 */
package i.g.c.route;

import com.transsion.apiinvoke.invoke.handler.ApiInvoker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class Router {
    private Map<String, ApiInvoker> serviceCache = new ConcurrentHashMap();
    private List<EmptyResolver> fallbackResolvers = new CopyOnWriteArrayList();
    /**
     * Keyed by name only and shared by all resolvers. Suppose A and B both accept "svc" and A was
     * registered first: A's lookup result X is cached, and B is then handed X without B.lookup
     * being called, so resolveAll returns [X, X].
     */
    private Map<String, ApiInvoker> resolvedCache = new ConcurrentHashMap();
    /**
     * Iteration order is registration order, which decides which resolver resolveFirst returns
     * from; copy-on-write lets unregister remove entries while a lookup iterates its snapshot.
     */
    private List<Resolver> resolvers = new CopyOnWriteArrayList();

    /**
     * Defers creating the singleton until the first getInstance call; JVM class initialization
     * makes that creation happen once.
     */
    private static class InstanceHolder {
        private static Router instance = new Router();
    }

    private Router() {
    }

    public static Router getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Duplicates by equals are ignored, so the same resolver never answers twice in one lookup.
     */
    public synchronized void register(Resolver resolver) {
        if (!this.resolvers.contains(resolver)) {
            this.resolvers.add(resolver);
            return;
        }
    }

    public RouteChannel findResolver(String groupName) {
        synchronized (this.fallbackResolvers) {
            Iterator<EmptyResolver> it = this.fallbackResolvers.iterator();
            while (it.hasNext()) {
                EmptyResolver r = it.next();
                probeFallback(r, groupName);
            }
        }
        return null;
    }

    public List<ApiInvoker> resolveAll(String groupName, String queryId) {
        List<ApiInvoker> list = new ArrayList();
        // A null or empty groupName switches to alias mode, where each resolver first maps queryId
        // to a name.
        if (groupName != null) {
            if (!"".equals(groupName)) {
                synchronized (this.fallbackResolvers) {
                    Iterator<EmptyResolver> it = this.fallbackResolvers.iterator();
                    while (it.hasNext()) {
                        probeFallback(it.next(), groupName);
                    }
                }
                synchronized (this.resolvers) {
                    Iterator<Resolver> resolverIt = this.resolvers.iterator();
                    while (resolverIt.hasNext()) {
                        // Only accepting resolvers that yield an invoker add to the list, so the
                        // returned list may be empty but is a fresh non-null list.
                        ApiInvoker invoker = resolveCached(resolverIt.next(), groupName);
                        if (invoker != null) {
                            list.add(invoker);
                        }
                    }
                }
                return list;
            }
        }
        synchronized (this.fallbackResolvers) {
            Iterator<EmptyResolver> it = this.fallbackResolvers.iterator();
            while (it.hasNext()) {
                probeFallbackKey(it.next(), queryId);
            }
        }
        synchronized (this.resolvers) {
            Iterator<Resolver> resolverIt = this.resolvers.iterator();
            while (resolverIt.hasNext()) {
                ApiInvoker invoker = resolveAliased(resolverIt.next(), queryId);
                if (invoker != null) {
                    list.add(invoker);
                }
            }
        }
        return list;
    }

    public ApiInvoker resolveFirst(String serviceId, String intentAction) {
        if (serviceId != null) {
            if (!"".equals(serviceId)) {
                synchronized (this.fallbackResolvers) {
                    Iterator<EmptyResolver> it = this.fallbackResolvers.iterator();
                    while (it.hasNext()) {
                        probeFallback(it.next(), serviceId);
                    }
                }
                synchronized (this.resolvers) {
                    Iterator<Resolver> resolverIt = this.resolvers.iterator();
                    while (resolverIt.hasNext()) {
                        Resolver r = resolverIt.next();
                        ApiInvoker invoker = resolveCached(r, serviceId);
                        if (invoker != null) {
                            return invoker;
                        }
                    }
                    // A non-empty serviceId that no resolver serves yields null here; intentAction
                    // is not tried as a fallback.
                    return null;
                }
            }
        }
        synchronized (this.fallbackResolvers) {
            Iterator<EmptyResolver> it = this.fallbackResolvers.iterator();
            while (it.hasNext()) {
                probeFallbackKey(it.next(), intentAction);
            }
        }
        synchronized (this.resolvers) {
            Iterator<Resolver> resolverIt = this.resolvers.iterator();
            while (resolverIt.hasNext()) {
                Resolver r = resolverIt.next();
                ApiInvoker invoker = resolveAliased(r, intentAction);
                if (invoker != null) {
                    return invoker;
                }
            }
            return null;
        }
    }

    private synchronized ApiInvoker probeFallback(EmptyResolver resolver, String groupName) {
        Objects.requireNonNull(resolver);
        return null;
    }

    private synchronized ApiInvoker probeFallbackKey(EmptyResolver resolver, String queryId) {
        Objects.requireNonNull(resolver);
        return null;
    }

    /**
     * A null or empty alias means this resolver has no mapping for queryId. Otherwise the alias
     * takes the same accept-and-cache path as a direct name, so alias and direct lookups of one
     * name share a cache entry.
     */
    private synchronized ApiInvoker resolveAliased(Resolver resolver, String queryId) {
        String resolvedName = resolver.resolveAlias(queryId);
        if (resolvedName == null || "".equals(resolvedName)) {
            return null;
        }
        return resolveCached(resolver, resolvedName);
    }

    private synchronized ApiInvoker resolveCached(Resolver resolver, String groupName) {
        // The accepts check comes first, so a resolver that rejects a name never receives another
        // resolver's cached invoker for it.
        if (!resolver.accepts(groupName)) {
            return null;
        }
        ApiInvoker invoker = this.resolvedCache.get(groupName);
        if (invoker == null) {
            invoker = resolver.lookup(groupName);
            // A null lookup result is not cached, so the resolver is asked again on the next call.
            if (invoker == null) {
                return invoker;
            }
            this.resolvedCache.put(groupName, invoker);
            return invoker;
        } else if (!(invoker instanceof RouteChannel)) {
            return invoker;
        } else {
            // cached route channels are looked up again
            invoker = resolver.lookup(groupName);
            // If the fresh lookup returns null, the earlier RouteChannel stays cached and null is
            // returned.
            if (invoker == null) {
                return invoker;
            }
            this.resolvedCache.put(groupName, invoker);
            return invoker;
        }
    }

    /**
     * Does not clear resolvedCache, so invokers this resolver produced can still be handed to
     * other resolvers that accept the same names.
     */
    public void unregister(Resolver resolver) {
        this.resolvers.remove(resolver);
    }

    /**
     * accepts returns false, so resolveCached never calls lookup on it, and resolveAliased treats
     * its empty alias as no mapping.
     */
    public static class EmptyResolver implements Resolver {
        @Override
        public ApiInvoker lookup(String groupName) {
            return new RouteChannel(null);
        }

        @Override
        public String resolveAlias(String queryId) {
            return "";
        }

        @Override
        public boolean accepts(String groupName) {
            return false;
        }
    }

    /**
     * lookup may return null for no invoker, and resolveAlias may return null or an empty string
     * for no alias; lookup is only consulted for names that accepts returns true for.
     */
    public interface Resolver {
        ApiInvoker lookup(String groupName);

        String resolveAlias(String queryId);

        boolean accepts(String groupName);
    }
}
