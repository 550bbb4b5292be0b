/*
 * Builds recommendation request text. It creates a ParameterProvider and a RequestMatcher through
 * RecommendFactory and links them, and its setters let callers store paging and request state in
 * the provider. replaceParameters loads the rules into the matcher and resolves the placeholder
 * tokens in a request template, taking each token's value from the provider. Callers set the state
 * first and resolve afterwards, because values are read at resolve time.
 */
package app.recommend;

import android.content.Context;

import app.recommend.mapping.ParameterProvider;
import app.recommend.mapping.RequestMatcher;

import java.util.List;

import org.json.JSONObject;

public class RecommendConfig {

    private final Context context;

    private final ParameterProvider provider;

    private final RequestMatcher matcher;

    public RecommendConfig(Context context) {
        // The application context is kept, so the long-lived provider and matcher do not hold on
        // to a caller's Activity.
        this.context = context.getApplicationContext();

        this.provider = RecommendFactory.createProvider(this.context);

        this.matcher = RecommendFactory.createMatcher(this.context);
        // The matcher needs this provider before any resolve, because ParameterMatcher.mapValue
        // throws NullPointerException without one.
        this.matcher.setProvider(provider);
    }

    /**
     * Returns "" only when there is no provider. With a provider the key stays null until the
     * provider's partner value has been read, since that read is what fills the key.
     */
    public String getApiKey() {
        if (provider != null) {
            return provider.getApiKeyValue();
        } else {
            return "";
        }
    }

    /**
     * Rules are reloaded on each call, and a null jsonObject keeps the rules from the previous
     * call.
     */
    public String replaceParameters(String requestJson, JSONObject jsonObject) {
        matcher.setRules(jsonObject);
        return matcher.resolve(requestJson);
    }

    public String getSecretKey() {
        if (provider != null) {
            return provider.getSecretKey();
        } else {
            return "";
        }
    }

    /**
     * Each setter stores one value in the provider, where it is read the next time
     * replaceParameters resolves the matching parameter token. With no provider the call does
     * nothing.
     */
    public void setBefore(String before) {
        if (provider != null) {
            provider.setBefore(before);
        }
    }

    public void setLastNewsId(String lastNewsId) {
        if (provider != null) {
            provider.setLastNewsId(lastNewsId);
        }
    }

    public void setMicrosoftPage(int microsoftPage) {
        if (provider != null) {
            provider.setMicrosoftPage(microsoftPage);
        }
    }

    public void setNavbarId(int navbarId) {
        if (provider != null) {
            provider.setNavbarId(navbarId);
        }
    }

    public void setNavbarIds(List<Long> navbarIds) {
        if (provider != null) {
            provider.setNavbarIds(navbarIds);
        }
    }

    public void setPage(int page) {
        if (provider != null) {
            provider.setPage(page);
        }
    }

    public void setPlacementId(String placementId) {
        if (provider != null) {
            provider.setPlacementId(placementId);
        }
    }

    public void setPullType(int pullType) {
        if (provider != null) {
            provider.setPullType(pullType);
        }
    }

    public void setRecommendedType(int recommendedType) {
        if (provider != null) {
            provider.setRecommendedType(recommendedType);
        }
    }

    public void setRefreshCount(int refreshCount) {
        if (provider != null) {
            provider.setRefreshCount(refreshCount);
        }
    }

    public void setReturnValue(String returnValue) {
        if (provider != null) {
            provider.setReturnValue(returnValue);
        }
    }

    public void setReturnValueFirst(String returnValueFirst) {
        if (provider != null) {
            provider.setReturnValueFirst(returnValueFirst);
        }
    }

    public void setReturnValueLast(String returnValueLast) {
        if (provider != null) {
            provider.setReturnValueLast(returnValueLast);
        }
    }

    public void setSince(String since) {
        if (provider != null) {
            provider.setSince(since);
        }
    }

    public void setSupportMedia(String supportMedia) {
        if (provider != null) {
            provider.setSupportMedia(supportMedia);
        }
    }

    public void setUpLoadCount(int upLoadCount) {
        if (provider != null) {
            provider.setUpLoadCount(upLoadCount);
        }
    }

    public void setUserLanguage(String userLanguage) {
        if (provider != null) {
            provider.setUserLanguage(userLanguage);
        }
    }

    public void setViewTag(String viewTag) {
        if (provider != null) {
            provider.setViewTag(viewTag);
        }
    }
}
