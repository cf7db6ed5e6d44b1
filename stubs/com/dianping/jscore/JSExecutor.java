// Stand-in for the jscore JS engine (outside code: a native JavaScriptCore binding). Each executor is one global
// scope of the served Rhino engine (interpreted), so scripts run for real: variables a script sets stay for the
// next one, and a result comes back as text (execJS) or as a Value's binary form (executeJSForBinary). Java
// functions (JavaScriptInterface) and JSON objects can be made globals of the scope.
package com.dianping.jscore;

import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.NativeJSON;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;

public class JSExecutor {
    private final ScriptableObject scope;

    private JSExecutor() {
        Context cx = enter();
        try {
            scope = cx.initStandardObjects();
        } finally {
            Context.exit();
        }
    }

    public static JSExecutor create() {
        return new JSExecutor();
    }

    private static Context enter() {
        Context cx = Context.enter();
        cx.setOptimizationLevel(-1);
        cx.setLanguageVersion(Context.VERSION_ES6);
        return cx;
    }

    /** Runs the script and gives its completion value; a script error is thrown as a RuntimeException. */
    synchronized Value evaluate(String script, String logTag) {
        Context cx = enter();
        try {
            Object result = cx.evaluateString(scope, script, logTag == null ? "js" : logTag, 1, null);
            return toValue(cx, result);
        } catch (org.mozilla.javascript.RhinoException e) {
            throw new RuntimeException(e.getMessage(), e);
        } finally {
            Context.exit();
        }
    }

    /** Makes the function a global of the scope under the name; its arguments reach it as values. */
    public synchronized void addJavaScriptInterface(String name, final JavaScriptInterface function) {
        scope.put(name, scope, new BaseFunction() {
            @Override
            public Object call(Context cx, Scriptable callScope, Scriptable thisObj, Object[] args) {
                Value[] values = new Value[args.length];
                for (int i = 0; i < args.length; i++) {
                    values[i] = toValue(cx, args[i]);
                }
                Value result = function.exec(values);
                if (result == null || result.isNULL()) {
                    return Undefined.instance;
                }
                if (result.isObject() || result.isArray()) {
                    try {
                        return new org.mozilla.javascript.json.JsonParser(cx, scope).parseValue(result.text);
                    } catch (org.mozilla.javascript.json.JsonParser.ParseException e) {
                        throw new RuntimeException(e);
                    }
                }
                return result.isString() ? result.text : result.isBool() ? (Object) result.bool() : (Object) result.number();
            }
        });
    }

    /** Makes a JSON object value a global of the scope under the name. */
    public void injectGlobalJSObject(String name, Value value) {
        execJS("var " + name + " = " + (value == null || value.text == null ? "null" : value.text) + ";", name);
    }

    private Value toValue(Context cx, Object result) {
        if (result == null || result instanceof Undefined) {
            return new Value(Value.NULL, null);
        }
        if (result instanceof Boolean) {
            return new Value(Value.BOOL, result.toString());
        }
        if (result instanceof Number) {
            return new Value(Value.NUMBER, Context.toString(result));
        }
        if (result instanceof CharSequence) {
            return new Value(Value.STRING, result.toString());
        }
        if (result instanceof Scriptable && !(result instanceof org.mozilla.javascript.Function)) {
            Object json = NativeJSON.stringify(cx, scope, result, null, null);
            return new Value(result instanceof NativeArray ? Value.ARRAY : Value.OBJECT, Context.toString(json));
        }
        return new Value(Value.STRING, Context.toString(result));
    }

    public byte[] executeJSForBinary(String script, String logTag) {
        return evaluate(script, logTag).toBinary();
    }

    /** The script's result as text: a string as is, an object or array as JSON, null for undefined or null. */
    public String execJS(String script, String logTag) {
        return evaluate(script, logTag).string();
    }
}
