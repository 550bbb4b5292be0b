/*
 * Gathers stateless static helpers, each wrapping one short run of library calls: string and
 * StringBuilder assembly, messages to several loggers, Bundle and map filling, small int and float
 * formulas, bytecode emission through fastjson's ASM MethodVisitor, and BouncyCastle curve and
 * identifier calls. The class declares no fields, so calls share no state and need no particular
 * order. Helpers that take a caller's StringBuilder change it in place, so reusing one builder
 * across calls keeps growing the same text. Every method from zLogErrorRemote onward only forwards
 * to an earlier helper, renaming, reordering or widening its parameters, so behaviour lives in the
 * earlier group.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import analytics.EventTracker;
import com.alibaba.fastjson.asm.Label;
import com.alibaba.fastjson.asm.MethodVisitor;
import com.alibaba.fastjson.parser.JSONLexerBase;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.bravotix.zeroscreen.util.ZLog;
import com.transsion.core.log.ObjectLogUtils;
import com.transsion.hubsdk.common.util.TranSdkLog;
import com.transsion.launcher.Logger;
import com.transsion.theme.common.util2.HttpUtils;
import com.transsion.widgetslib.widget.shadow.OSShadowContainerView;
import org.bouncycastle.math.ec.ECCurve;
import org.bouncycastle.math.ec.ECFieldElement;
import tech.belraria.lib.tracking.AccountTracker;

import java.security.spec.EllipticCurve;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.jcajce.provider.asymmetric.util.EC5Util;
import org.bouncycastle.pqc.crypto.xmss.XMSSMTParameters;

public class CommonUtils {
    /**
     * Emits one local-variable instruction with opcode v on slot h, then returns a new Label.
     * Creating the label emits nothing, so it marks no position until the caller visits it or uses
     * it as a jump target.
     */
    public static Label newAsmOptions(MethodVisitor n, int v, int h) {
        n.visitVarInsn(v, h);
        return new Label();
    }

    /**
     * cap only presizes the buffer and does not limit the length: cap 4 with "w=", 3, " h=", 4
     * still gives "w=3 h=4". A negative cap makes the StringBuilder constructor throw
     * NegativeArraySizeException.
     */
    public static String buildMixedFive(int cap, String s, int v, String t, int w) {
        return new StringBuilder(cap).append(s).append(v).append(t).append(w).toString();
    }

    /**
     * The int is converted to text first, so 7 and "px" give "7px".
     */
    public static String concatIntString(int v, String s) {
        return v + s;
    }

    /**
     * The three offsets are summed in int arithmetic before indexing, so 2, 3 and 1 read the
     * lexer's char at position 6; the sum is not checked for overflow.
     */
    public static char charFromParser(int a, int b, int c, JSONLexerBase p) {
        return p.charAt(a + b + c);
    }

    /**
     * Multiplies and adds before the one division: a=2, b=3, c=4, nv=5 gives (6+4)/5 = 2. Float
     * division by zero yields Infinity or NaN instead of throwing.
     */
    public static float linearDivide(float a, float b, float c, float nv) {
        return (a * b + c) / nv;
    }

    /**
     * The scale k applies after the add: 2, 3, 4 and 0.5 give (6+4)*0.5 = 5.
     */
    public static float linearMulAddScale(float a, float b, float c, float k) {
        return (a * b + c) * k;
    }

    /**
     * Turns BouncyCastle domain parameters into a JCA EllipticCurve through EC5Util.convertCurve,
     * passing the parameters' seed along with their curve.
     */
    public static EllipticCurve ellipticCurveFromKey(ECDomainParameters k) {
        ECCurve f = k.getCurve();
        k.getSeed();
        return EC5Util.convertCurve(f, k.getSeed());
    }

    /**
     * Subtracts, scales, then shifts: a=10, b=4, c=2, off=1 gives 6*2+1 = 13.
     */
    public static float linearAddOffset(float a, float b, float c, float off) {
        return (a - b) * c + off;
    }

    /**
     * Returns an implicit Intent that carries only this action and one category; the caller adds
     * any further categories, data or extras to the returned object.
     */
    public static Intent intentWithCategory(String action, String category) {
        Intent i = new Intent(action);
        i.addCategory(category);
        return i;
    }

    // Reads the wrapper and recycles the parcel afterwards.
    public static IObjectWrapper readBinderWrapper(Parcel p) {
        // The binder is read before recycle because a recycled parcel goes back to the pool; after
        // this call the caller must not read from or reuse p.
        IObjectWrapper wrapper = IObjectWrapper.Stub.asInterface(p.readStrongBinder());
        p.recycle();
        return wrapper;
    }

    /**
     * The int is appended with no separator, so "count" and 3 log "count3" under the given Android
     * log tag.
     */
    public static void logDebugWithTag(String s, int v, String tag) {
        Log.d(tag, s + v);
    }

    /**
     * The exception is turned into text with its toString, so the log gets its class and message
     * but no stack trace; the other exception and throwable loggers below behave the same.
     */
    public static void logTranRemoteError(String s, RemoteException e, String tag) {
        TranSdkLog.e(tag, s + e);
    }

    public static void logThrowable(String s, Throwable t) {
        Logger.logError(s + t);
    }

    /**
     * Computes from - sin(x)*coeff with x in radians: x = π/2, coeff 2, from 5 gives 3.
     */
    public static double sinSubtract(double x, double coeff, double from) {
        return from - Math.sin(x) * coeff;
    }

    public static char readCharAt(int a, int b, int c, JSONLexerBase j) {
        return j.charAt(a + b + c);
    }

    public static void zLogDebugException(String s, Exception e, String tag) {
        ZLog.d(tag, s + e);
    }

    /**
     * Uses the system Resources' display metrics rather than an app Context's, so per-context
     * configuration is ignored. With TypedValue.COMPLEX_UNIT_DIP and density 2.0, value 8 becomes
     * 16.
     */
    public static float dipToPixels(int unit, float value) {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        return TypedValue.applyDimension(unit, value, dm);
    }

    /**
     * Long arithmetic wraps silently on overflow; 3*4+5+6 gives 23.
     */
    public static long longMulAdd(long a, long b, long c, long d) {
        return a * b + c + d;
    }

    public static String concatStrIntStrInt(String s, int v, String s2, int w) {
        return s + v + s2 + w;
    }

    /**
     * Returns the builder still open for more appends; a null s is appended as the text "null".
     */
    public static StringBuilder newBuilderWithString(String s) {
        StringBuilder b = new StringBuilder();
        b.append(s);
        return b;
    }

    public static void tranLogErrorException(String s, Exception e, String tag) {
        TranSdkLog.e(tag, s + e);
    }

    /**
     * Each branch call joins o's identifier with one arc string to form a child identifier, in the
     * order a, b, c, d; an arc that is not a valid identifier string makes branch throw.
     */
    public static void writeFourStrings(ASN1ObjectIdentifier o, String a, String b, String c, String d) {
        o.branch(a);
        o.branch(b);
        o.branch(c);
        o.branch(d);
    }

    /**
     * Resolves the dimension through the view's own Context, so that context's density applies;
     * getDimensionPixelSize rounds to a whole pixel count.
     */
    public static int dimensionPixelSize(OSShadowContainerView view, int id) {
        return view.getContext().getResources().getDimensionPixelSize(id);
    }

    public static String concatStringUri(String s, Uri u) {
        return s + u;
    }

    public static void zLogErrorException(String s, Exception e, String tag) {
        ZLog.e(tag, s + e);
    }

    /**
     * A new tracker is built for s and v on each call, and both extra bundles are set before
     * dispatch so the dispatched tracker already holds them; no tracker is kept afterwards.
     */
    public static void dispatchWithExtras(String s, int v, Bundle e1, Bundle e2) {
        EventTracker t = new EventTracker(s, v);
        t.setExtras(e1, e2);
        t.dispatch();
    }

    /**
     * Changes the caller's builder and returns its whole content, not just the appended parts: a
     * builder holding "x=" with 4 and "px" returns "x=4px".
     */
    public static String appendIntString(StringBuilder b, int v, String s) {
        b.append(v);
        b.append(s);
        return b.toString();
    }

    public static void logDebugException(String s, Exception e, String tag) {
        Log.d(tag, s + e);
    }

    /**
     * c is appended as a character, not a number, so a builder holding "key" with ':' and "value"
     * logs "key:value" at error level.
     */
    public static void logErrorBuilder(StringBuilder b, char c, String s, String tag) {
        b.append(c);
        b.append(s);
        Log.e(tag, b.toString());
    }

    /**
     * Logs the builder's full text after the append; reusing the same builder makes each later
     * message longer.
     */
    public static void logDebugIntBuilder(StringBuilder b, int v, String tag) {
        b.append(v);
        Log.d(tag, b.toString());
    }

    /**
     * Integer.toHexString treats v as unsigned, so 255 becomes "ff" and -1 becomes "ffffffff",
     * with no prefix or padding.
     */
    public static void appendHexString(int v, StringBuilder b, String s) {
        b.append(Integer.toHexString(v));
        b.append(s);
    }

    public static void logInt(String s, int v) {
        Logger.logDebug(s + v);
    }

    public static void zLogBoolBuilder(StringBuilder b, boolean v, String tag) {
        b.append(v);
        ZLog.d(tag, b.toString());
    }

    /**
     * A fresh Bundle holding just this one int entry.
     */
    public static Bundle newBundleInt(String key, int v) {
        Bundle b = new Bundle();
        b.putInt(key, v);
        return b;
    }

    public static void zLogDebugConcat(String s, String s2, String tag) {
        ZLog.d(tag, s + s2);
    }

    /**
     * Only parent's Context is used; the new view is attached to root, not parent, and only when
     * attachToRoot is true, in which case inflate returns root rather than the new view.
     */
    public static View inflateLayout(ViewGroup parent, int layoutId, ViewGroup root, boolean attachToRoot) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, root, attachToRoot);
    }

    /**
     * The raw HashMap gets the ints boxed as Integer, put in the order k1 to k4, so equal keys
     * keep the later value: k1 and k3 both "w" leaves c under "w".
     */
    public static void putFourIntsMap(int a, HashMap map, String k1, int b, String k2, int c, String k3, int d, String k4) {
        map.put(k1, a);
        map.put(k2, b);
        map.put(k3, c);
        map.put(k4, d);
    }

    public static void logDebugAppend(StringBuilder b, String s, String tag) {
        b.append(s);
        Log.d(tag, b.toString());
    }

    /**
     * Int overflow wraps silently.
     */
    public static int sumFour(int a, int b, int c, int d) {
        return a + b + c + d;
    }

    public static StringBuilder newBuilderFiveStrings(String s1, String s2, String s3, String s4, String s5) {
        StringBuilder b = new StringBuilder();
        b.append(s1);
        b.append(s2);
        b.append(s3);
        b.append(s4);
        b.append(s5);
        return b;
    }

    /**
     * Emits three instructions in this order: opcode a, a jump with opcode b to label v, then a
     * constant push of c boxed as an Integer.
     */
    public static void writeThreeValues(int a, MethodVisitor n, int b, Label v, int c) {
        n.visitInsn(a);
        n.visitJumpInsn(b, v);
        n.visitLdcInsn(c);
    }

    /**
     * intern hands back a shared canonical instance for an identifier already seen, so equal
     * strings give the same object; a malformed string makes the constructor throw.
     */
    public static ASN1ObjectIdentifier newNodeFromString(String s) {
        return new ASN1ObjectIdentifier(s).intern();
    }

    /**
     * requireNonNull fails with NullPointerException on a null tracker before the Bundle is built;
     * putStringAndSend fails only later, at the trackAccount call.
     */
    public static void putStringAndSendNonNull(AccountTracker tracker, String key, String value, String cat) {
        Objects.requireNonNull(tracker);
        Bundle b = new Bundle();
        b.putString(key, value);
        tracker.trackAccount(cat, b);
    }

    /**
     * Computes sqrt(x^pxp + c): 3, 2 and 16 give 5. A negative sum gives NaN, as does a negative x
     * with a non-integer exponent.
     */
    public static double sqrtPowAdd(double x, double pxp, double c) {
        return Math.sqrt(Math.pow(x, pxp) + c);
    }

    /**
     * Class.getName gives the binary name, so a nested class shows as Outer$Inner.
     */
    public static String appendClassName(Class cls, StringBuilder b) {
        b.append(cls.getName());
        return b.toString();
    }

    public static void appendStrCharStr(StringBuilder b, String a, char c, String s) {
        b.append(a);
        b.append(c);
        b.append(s);
    }

    public static void appendFourStr(StringBuilder b, String a, String c, String d, String e) {
        b.append(a);
        b.append(c);
        b.append(d);
        b.append(e);
    }

    public static void appendThreeStr(StringBuilder b, String a, String c, String d) {
        b.append(a);
        b.append(c);
        b.append(d);
    }

    public static void logErrorWithTag(String s, Exception e, String tag) {
        Log.e(tag, s + e);
    }

    /**
     * Emits a local-variable instruction using opcode what on slot arg1, then a zero-operand
     * instruction arg2, in that order.
     */
    public static void writeIntsToHandler(MethodVisitor h, int what, int arg1, int arg2) {
        h.visitVarInsn(what, arg1);
        h.visitInsn(arg2);
    }

    /**
     * getRealSize fills the Point with the full display size, including areas such as system bars
     * that Display.getSize leaves out.
     */
    public static Point realSize(Display d) {
        Point p = new Point();
        d.getRealSize(p);
        return p;
    }

    public static void logWarnWithTag(String s, Exception e, String tag) {
        Log.w(tag, s + e);
    }

    public static StringBuilder newBuilderStrBoolStr(String a, boolean b, String c) {
        return new StringBuilder().append(a).append(b).append(c);
    }

    /**
     * Computes (a - b) * c + d: 10, 4, 3, 2 gives 20.
     */
    public static int subMulAdd(int a, int b, int c, int d) {
        return (a - b) * c + d;
    }

    /**
     * When k1 equals k2, the second putString overwrites the first, so v2 is kept.
     */
    public static Bundle newBundleTwoStrings(String k1, String v1, String k2, String v2) {
        Bundle b = new Bundle();
        b.putString(k1, v1);
        b.putString(k2, v2);
        return b;
    }

    public static StringBuilder newBuilderStrLongStr(String a, long mid, String b) {
        return new StringBuilder().append(a).append(mid).append(b);
    }

    public static void logBuilderInt(StringBuilder b, int v) {
        b.append(v);
        Logger.logDebug(b.toString());
    }

    public static StringBuilder newBuilderStrIntStr(String a, int v, String s) {
        return new StringBuilder().append(a).append(v).append(s);
    }

    public static void logConcatStrings(String s, String s2) {
        Logger.logDebug(s + s2);
    }

    /**
     * The ints are written in decimal where they stand: "x", 1, ",y", 2 logs "x1,y2".
     */
    public static void logConcatIntStrIntStr(String a, int i1, String s, int i2) {
        Logger.logDebug(a + i1 + s + i2);
    }

    public static String concatStringInt(String s, int v) {
        return s + v;
    }

    /**
     * apply updates the in-memory preferences at once and writes them to disk in the background,
     * so no success result comes back.
     */
    public static void putPrefString(SharedPreferences p, String key, String value) {
        p.edit().putString(key, value).apply();
    }

    public static void logBoolean(String s, boolean b) {
        Logger.logDebug(s + b);
    }

    /**
     * The Fragment is written through its toString; a null fragment shows as "null".
     */
    public static String concatFragment(String s, Fragment f, String s2) {
        return s + f + s2;
    }

    public static void zLogIntBuilder(StringBuilder b, int v, String tag) {
        b.append(v);
        ZLog.d(tag, b.toString());
    }

    public static void logBuilderBoolean(StringBuilder b, boolean v) {
        b.append(v);
        Logger.logDebug(b.toString());
    }

    public static StringBuilder newBuilderTwoStrings(String a, String b) {
        return new StringBuilder().append(a).append(b);
    }

    public static void logBuilderString(StringBuilder b, String s) {
        b.append(s);
        Logger.logDebug(b.toString());
    }

    public static StringBuilder newBuilderStrIntStrIntStr(String a, int i1, String b, int i2, String c) {
        return new StringBuilder().append(a).append(i1).append(b).append(i2).append(c);
    }

    /**
     * Division comes before the subtraction: a=2, b=3, c=4, d=10 gives 10 - 1.5 = 8.5.
     */
    public static float subtractDivide(float a, float b, float c, float d) {
        return d - (a * b) / c;
    }

    public static void logException(String s, Exception e) {
        Logger.logDebug(s + e);
    }

    /**
     * Builds XMSSMTParameters from height h, layer count i and tree digest identifier o, and
     * stores them under k, replacing any entry already there.
     */
    public static void putOTreeInMap(int h, int i, ASN1ObjectIdentifier o, HashMap map, Integer k) {
        map.put(k, new XMSSMTParameters(h, i, o));
    }

    /**
     * Uses the given Context's display metrics, unlike dipToPixels, so that context's density
     * applies.
     */
    public static float dipToPixelsContext(Context ctx, int unit, float value) {
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        return TypedValue.applyDimension(unit, value, dm);
    }

    /**
     * A null list throws NullPointerException before anything is logged.
     */
    public static void logListSize(ArrayList list, StringBuilder b) {
        b.append(list.size());
        Logger.logDebug(b.toString());
    }

    /**
     * Integer division truncates toward zero: a=2, b=3, quot=20, d=4 gives 14/4 = 3; d of 0 throws
     * ArithmeticException.
     */
    public static int divSubMul(int a, int b, int quot, int d) {
        return (quot - a * b) / d;
    }

    /**
     * As in buildMixedFive, cap only presizes the buffer.
     */
    public static String buildIntStrInt(int cap, String a, int b) {
        return new StringBuilder(cap).append(a).append(b).toString();
    }

    public static void logErrorException(String s, Exception e) {
        Logger.logError(s + e);
    }

    public static String concatStringLong(String s, long l) {
        return s + l;
    }

    public static String concatTwoStrings(String s1, String s2) {
        return s1 + s2;
    }

    public static void appendBoolStrBoolStr(StringBuilder b, boolean a, String s1, boolean c, String s2) {
        b.append(a);
        b.append(s1);
        b.append(c);
        b.append(s2);
    }

    public static String concatThreeStrings(String s1, String s2, String s3) {
        return s1 + s2 + s3;
    }

    public static void tranLogInfoBoolean(String s, boolean b, String tag) {
        TranSdkLog.i(tag, s + b);
    }

    public static void tranLogThrowable(String s, Throwable t, String tag) {
        TranSdkLog.e(tag, s + t);
    }

    public static void putStringAndSend(String k, String v, AccountTracker t, String cat) {
        Bundle b = new Bundle();
        b.putString(k, v);
        t.trackAccount(cat, b);
    }

    public static StringBuilder newBuilderThreeStrings(String a, String b, String c) {
        return new StringBuilder().append(a).append(b).append(c);
    }

    public static Bundle newBundleString(String key, String value) {
        Bundle b = new Bundle();
        b.putString(key, value);
        return b;
    }

    public static String concatObjectToStringTrimmed(String s, Object o) {
        return (s + o).toString();
    }

    /**
     * Both chars go in as characters: a builder holding "v" with "1", '.' and '0' returns "v1.0".
     */
    public static String appendStrChars(StringBuilder b, String a, char c, char d) {
        b.append(a);
        b.append(c);
        b.append(d);
        return b.toString();
    }

    /**
     * Computes (a + b) * mult + c: 2, 3, 4, 1 gives 21.
     */
    public static int mulAddInt(int a, int b, int mult, int c) {
        return (a + b) * mult + c;
    }

    public static String concatObjectToString(String s, Object o) {
        return s + o;
    }

    public static String appendFourStrings(StringBuilder b, String a, String c, String d, String e) {
        b.append(a);
        b.append(c);
        b.append(d);
        b.append(e);
        return b.toString();
    }

    public static String appendTwoStrings(StringBuilder b, String a, String c) {
        b.append(a);
        b.append(c);
        return b.toString();
    }

    /**
     * Multiplies, then divides, left to right: 7*3/2+1 = 21/2 + 1 = 11; c of 0 throws
     * ArithmeticException.
     */
    public static int mulDivAdd(int a, int b, int c, int d) {
        return a * b / c + d;
    }

    public static String appendThreeStrings(StringBuilder b, String a, String c, String d) {
        b.append(a);
        b.append(c);
        b.append(d);
        return b.toString();
    }

    public static String appendIntChar(StringBuilder b, int v, char c) {
        b.append(v);
        b.append(c);
        return b.toString();
    }

    public static void appendIntStrIntStr(StringBuilder b, int a, String s, int i, String t) {
        b.append(a);
        b.append(s);
        b.append(i);
        b.append(t);
    }

    public static void logDebugBoolean(String s, boolean b, String tag) {
        Log.d(tag, s + b);
    }

    public static String concatStrIntStr(String s, int v, String s2) {
        return s + v + s2;
    }

    /**
     * Appends the current value of HttpUtils.getBaseUrl after whatever the builder already holds,
     * so any earlier text ends up in front of the base url.
     */
    public static String appendThemeInfo(StringBuilder b, String suffix) {
        b.append(HttpUtils.getBaseUrl());
        b.append(suffix);
        return b.toString();
    }

    public static void logDebugConcat(String s, String s2, String tag) {
        Log.d(tag, s + s2);
    }

    /**
     * This tag-less overload goes to Logger through logConcatStrings instead of android.util.Log.
     */
    public static void logDebugConcat(String s, String s2) {
        logConcatStrings(s, s2);
    }

    public static void logDebugExceptionBuilder(Exception e, StringBuilder b, String tag) {
        b.append(e.toString());
        Log.d(tag, b.toString());
    }

    public static void zLogDebugWithTag(String s, int v, String tag) {
        ZLog.d(tag, s + v);
    }

    /**
     * Computes sin(x)*coeff + add with x in radians; x = 0 returns add.
     */
    public static double sinAdd(double x, double coeff, double add) {
        return Math.sin(x) * coeff + add;
    }

    public static String concatFourStrings(String s1, String s2, String s3, String s4) {
        return s1 + s2 + s3 + s4;
    }

    public static String appendIntStrInt(StringBuilder b, int a, String s, int c) {
        b.append(a);
        b.append(s);
        b.append(c);
        return b.toString();
    }

    public static void logDebugBoolBuilder(StringBuilder b, boolean v, String tag) {
        b.append(v);
        Log.d(tag, b.toString());
    }

    /**
     * Computes (a - b) / c + off: 10, 4, 3, 1 gives 3. Float division by zero yields Infinity or
     * NaN.
     */
    public static float linearDivideOffset(float a, float b, float c, float off) {
        return (a - b) / c + off;
    }

    /**
     * Computes x² + y + z in x's field; field elements are immutable, so each step returns a new
     * element, and all three must belong to the same field.
     */
    public static ECFieldElement squareAndAdd(ECFieldElement x, ECFieldElement y, ECFieldElement z) {
        return x.square().add(y).add(z);
    }

    /**
     * Truncating integer division: 10, 3, 2, 1 gives 7/2 + 1 = 4.
     */
    public static int subDivAdd(int a, int b, int c, int d) {
        return (a - b) / c + d;
    }

    /**
     * Unlike the other exception loggers, the exception text comes first, followed by s.
     */
    public static void zLogRemoteError(RemoteException e, String s, String tag) {
        ZLog.e(tag, e + s);
    }

    /**
     * getMessage may be null, and then the text "null" is appended before the builder is logged.
     */
    public static void logExceptionMessage(Exception e, StringBuilder b, ObjectLogUtils utils) {
        b.append(e.getMessage());
        utils.e(b.toString());
    }

    // The helpers below are the forms other classes call the helpers above by.

    public static void zLogErrorRemote(RemoteException e, String s, String tag) {
        zLogRemoteError(e, s, tag);
    }

    public static StringBuilder newBuilder(String s) {
        return newBuilderWithString(s);
    }

    public static StringBuilder newBuilder(String a, String b, String c) {
        return newBuilderThreeStrings(a, b, c);
    }

    public static StringBuilder newStringBuilder(String s) {
        return newBuilderWithString(s);
    }

    public static StringBuilder startBuilder(String s) {
        return newBuilderWithString(s);
    }

    public static StringBuilder builderOf(String s) {
        return newBuilderWithString(s);
    }

    public static StringBuilder joinBuilder(String a, String b) {
        return newBuilderTwoStrings(a, b);
    }

    /**
     * The two buildMessage overloads differ only in argument count, and both return the still-open
     * builder.
     */
    public static StringBuilder buildMessage(String a, int i1, String b, int i2, String c) {
        return newBuilderStrIntStrIntStr(a, i1, b, i2, c);
    }

    public static StringBuilder buildMessage(String a, int v, String s) {
        return newBuilderStrIntStr(a, v, s);
    }

    /** The server's base url followed by the path. */
    public static String appendAndBuild(StringBuilder b, String path) {
        return appendThemeInfo(b, path);
    }

    /**
     * Same effect as appendAndBuild, including the change to b.
     */
    public static String appendString(StringBuilder b, String path) {
        return appendThemeInfo(b, path);
    }

    public static String appendToString(StringBuilder b, String a, String c) {
        return appendTwoStrings(b, a, c);
    }

    public static String appendAllToString(StringBuilder b, String a, String c, String d) {
        return appendThreeStrings(b, a, c, d);
    }

    public static String appendStrings(StringBuilder b, String a, String c, String d, String e) {
        return appendFourStrings(b, a, c, d, e);
    }

    public static void appendPairs(StringBuilder b, boolean a, String s1, boolean c, String s2) {
        appendBoolStrBoolStr(b, a, s1, c, s2);
    }

    public static void appendFlags(StringBuilder b, boolean a, String s1, boolean c, String s2) {
        appendBoolStrBoolStr(b, a, s1, c, s2);
    }

    public static String concat(String s1, String s2) {
        return concatTwoStrings(s1, s2);
    }

    public static String concat(String s1, String s2, String s3) {
        return concatThreeStrings(s1, s2, s3);
    }

    public static Bundle bundleOf(String key, String value) {
        return newBundleString(key, value);
    }

    public static Bundle bundleOf(String k1, String v1, String k2, String v2) {
        return newBundleTwoStrings(k1, v1, k2, v2);
    }

    public static void trackWithString(String key, String value, AccountTracker tracker, String cat) {
        putStringAndSend(key, value, tracker, cat);
    }

    public static void trackWithParam(String key, String value, AccountTracker tracker, String cat) {
        putStringAndSend(key, value, tracker, cat);
    }

    /**
     * With the tracker first, this overload gets the null check of putStringAndSendNonNull; the
     * overload taking the tracker third has none.
     */
    public static void trackWithParam(AccountTracker tracker, String key, String value, String cat) {
        putStringAndSendNonNull(tracker, key, value, cat);
    }

    public static void trackEvent(AccountTracker tracker, String key, String value, String cat) {
        putStringAndSendNonNull(tracker, key, value, cat);
    }

    /**
     * Logs at error level through Logger without a tag; logWithException goes to android.util.Log
     * with a tag.
     */
    public static void logError(String s, Exception e) {
        logErrorException(s, e);
    }

    public static void logWithException(String s, Exception e, String tag) {
        logErrorWithTag(s, e, tag);
    }

    public static void logExceptionDebug(Exception e, StringBuilder b, String tag) {
        logDebugExceptionBuilder(e, b, tag);
    }

    public static void logExceptionWithBuilder(Exception e, StringBuilder b, String tag) {
        logDebugExceptionBuilder(e, b, tag);
    }

    public static void logConcatWithTag(String s, String s2, String tag) {
        logDebugConcat(s, s2, tag);
    }

    public static void concatAndLog(String s, String s2, String tag) {
        logDebugConcat(s, s2, tag);
    }

    public static void logConcat(String s, String s2) {
        logConcatStrings(s, s2);
    }

    public static void logTwoStrings(String s, String s2) {
        logConcatStrings(s, s2);
    }

    public static void logWithPrefix(String s, String s2) {
        logConcatStrings(s, s2);
    }

    public static void logInfo(String s, String s2) {
        logConcatStrings(s, s2);
    }

    public static void logDebugWithString(String s, String s2) {
        logConcatStrings(s, s2);
    }

    public static void logStrInt(String s, int v) {
        logInt(s, v);
    }

    public static void logWithBoolean(String s, boolean b) {
        logBoolean(s, b);
    }

    public static void logAppended(StringBuilder b, boolean v) {
        logBuilderBoolean(b, v);
    }

    public static void logWithValue(StringBuilder b, boolean v) {
        logBuilderBoolean(b, v);
    }

    public static void appendAndLog(StringBuilder b, boolean v) {
        logBuilderBoolean(b, v);
    }

    /**
     * The appendAndLog overloads route by argument type: an int with no tag goes to Logger, while
     * an int or String with a tag goes to android.util.Log.
     */
    public static void appendAndLog(StringBuilder b, int v) {
        logBuilderInt(b, v);
    }

    public static void appendAndLog(StringBuilder b, int v, String tag) {
        logDebugIntBuilder(b, v, tag);
    }

    public static void appendAndLog(StringBuilder b, String s, String tag) {
        logDebugAppend(b, s, tag);
    }

    public static void logAppend(StringBuilder b, String s) {
        logBuilderString(b, s);
    }

    public static void logBuilderWithSuffix(StringBuilder b, String s) {
        logBuilderString(b, s);
    }

    public static Point getRealSize(Display d) {
        return realSize(d);
    }

    /**
     * value is widened from int to float first, so no fractional size can be passed here.
     */
    public static float applyDimension(Context ctx, int unit, int value) {
        return dipToPixelsContext(ctx, unit, value);
    }

    /**
     * x is widened to double and the result is sqrt(x^power + c): 3, 2 and 16 give 5.
     */
    public static double distance(float x, double power, double c) {
        return sqrtPowAdd(x, power, c);
    }

    public static float subtractDivideAdd(float a, float b, float c, float off) {
        return linearDivideOffset(a, b, c, off);
    }

    /**
     * v is widened to float and becomes a, so the result is c - (v*a)/b: v=2, a=3, b=4, c=10 gives
     * 8.5.
     */
    public static float computeScale(int v, float a, float b, float c) {
        return subtractDivide(v, a, b, c);
    }
}
