/*
 * Turns the "data" part of a JSON reply into an object of the listener's model class, using Gson.
 * The constructor finds the model type once by reflecting on the listener's class. parse then uses
 * that type for every reply, and deliverResponse and deliverFailure forward to the listener. With
 * no listener, or when no type is found, data is handed on unconverted.
 */
package com.bralefen.sdk.hjbase.network.Request;

import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.HttpRequest;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * A request whose listener gets the reply's "data" as a model object (Gson, field names as in
 * the JSON). A reply without data gives an empty model. See ModelRequestListener for how the
 * model class is found; without one the listener gets the data as it came (JSONObject).
 */
public class ModelRequest<T> extends HttpRequest {
    /**
     * One Gson serves all requests; it keeps no per-request state.
     */
    private static final Gson gson = new Gson();

    protected final ModelRequestListener listener;
    /**
     * Null when there is no listener or modelTypeOf found nothing, and parse then skips Gson.
     */
    private final Type modelType;

    public ModelRequest(String url, ModelRequestListener listener) {
        this(METHOD_GET, url, listener);
    }

    /**
     * @param method 0 GET, 1 POST
     */
    public ModelRequest(int method, String url, ModelRequestListener listener) {
        super(method, url);
        this.listener = listener;
        this.modelType = listener != null ? modelTypeOf(listener.getClass()) : null;
    }

    /**
     * Walks from the listener's class up through its superclasses. In each class it first looks
     * for a directly implemented ModelRequestListener<X>, where X is a class or a parameterized
     * type such as List<WalletBean>. Failing that, it looks for a declared one-argument
     * on...Response method. An anonymous new ModelRequestListener<WalletBean>() {...} is resolved
     * by the first check, and a raw listener with onWalletResponse(WalletBean) by the second.
     */
    private static Type modelTypeOf(Class<?> listenerClass) {
        for (Class<?> c = listenerClass; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Type type : c.getGenericInterfaces()) {
                if (type instanceof ParameterizedType
                        && ((ParameterizedType) type).getRawType() == ModelRequestListener.class) {
                    Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
                    // A type variable or wildcard, as in a generic listener class that implements
                    // ModelRequestListener<T>, names no concrete class, so the search goes on.
                    if (arg instanceof Class || arg instanceof ParameterizedType) {
                        return arg;
                    }
                }
            }
            for (Method method : c.getDeclaredMethods()) {
                String name = method.getName();
                Class<?>[] params = method.getParameterTypes();
                // onResponse itself is excluded, and Object or primitive parameters are refused,
                // so only a method that names a real model class is used.
                if (name.startsWith("on") && name.endsWith("Response") && !name.equals("onResponse")
                        && params.length == 1 && !params[0].isPrimitive() && params[0] != Object.class) {
                    return method.getGenericParameterTypes()[0];
                }
            }
        }
        return null;
    }

    @Override
    protected Object parse(JSONObject json) throws Exception {
        Object data = json.opt("data");
        if (modelType == null) {
            return data;
        }
        // A missing or JSON-null data is parsed as "{}", so {"errno":0,"data":null} gives a model
        // with default field values instead of null.
        String text = data == null || data == JSONObject.NULL ? "{}" : data.toString();
        return gson.fromJson(text, modelType);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void deliverResponse(Object response) {
        if (listener != null) {
            // response is whatever parse returned, so a listener typed with a model class gets a
            // JSONObject when no model type was found.
            listener.onResponse(response);
        }
    }

    @Override
    protected void deliverFailure(HttpError error, int errCode, String errMsg) {
        if (listener != null) {
            listener.onFailure(error, errCode, errMsg);
        }
    }
}
