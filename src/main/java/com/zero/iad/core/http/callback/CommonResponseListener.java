package com.zero.iad.core.http.callback;

import android.os.Looper;

import com.transsion.json.Tson;
import com.zero.iad.core.bean.TAdError;
import com.zero.iad.core.http.request.RequestBase;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 通用请求回调，序列化返回泛型对象到客户端
 * 
 * 
 * 
 * @param <E>
 */
public abstract class CommonResponseListener<E> extends ResponseBaseListener {

	protected CommonResponseListener() {
		super();
	}

	protected CommonResponseListener(Looper looper) {
		super(looper);
	}

	protected abstract void onRequestSuccess(int statusCode, E result,
			RequestBase request, String responseString);

	@Override
	public void onServerRequestSuccess(int statusCode, String result,
			RequestBase request) {
		parseResponse(statusCode, result, request);
	}

	@Override
	public void onServerRequestSuccess(int statusCode, byte[] binaryContent,
			RequestBase request) {
		String responseString = null;
		try {
			// If the charset name were rejected, responseString stays null and null is still
			// parsed and delivered.
			responseString = getResponseString(binaryContent, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		parseResponse(statusCode, responseString, request);
	}

	public void parseResponse(final int statusCode,
			final String responseString, final RequestBase request) {
		try {
			// Reads E from the direct subclass declaration, so a listener must be created as an
			// anonymous class or subclass with a concrete type argument, such as new
			// CommonResponseListener<Foo>(){}.
			Type superclass = getClass().getGenericSuperclass();
			if (!(superclass instanceof ParameterizedType)) {
				// The outer catch reports this exception to onRequestError.
				throw new RuntimeException("Missing type parameter.");
			}
			Type type = ((ParameterizedType) superclass)
					.getActualTypeArguments()[0];

			final Object typeObject;
			// For E of String the raw text is passed through without JSON parsing.
			if ("class java.lang.String".equals(type.toString())) {
				typeObject = responseString;
			} else if (type instanceof Class) {
				typeObject = Tson.fromJson(responseString, (Class) type);
			} else {
				// Generic types such as List<Foo> are not a Class, so the result is delivered as
				// null while responseString is still provided.
				typeObject = null;
			}

			handler.post(new Runnable() {

				@SuppressWarnings("unchecked")
				@Override
				public void run() {
					onRequestSuccess(statusCode, (E) typeObject, request,
							responseString);
				}

			});
		} catch (Exception e) {
			e.printStackTrace();
			// A body that does not parse ends the request in onRequestError, not in silence.
			onServerRequestFailure(new TAdError(TAdError.SERVER_ERROR_CODE, e.getMessage()));
		}
	}

	/**
	 * Attempts to encode response bytes as string of set encoding
	 * 把服务器返回的bytes转换成string
	 *
	 * @param charset
	 *            charset to create string with
	 * @param stringBytes
	 *            response bytes
	 * @return String of set encoding or null
	 */
	private String getResponseString(byte[] stringBytes, String charset)
			throws UnsupportedEncodingException {
		String toReturn = (stringBytes == null) ? null : new String(stringBytes, charset);
		// Strips a leading byte order mark, which would otherwise break JSON parsing.
		if (toReturn != null && toReturn.startsWith("\uFEFF")) {
			return toReturn.substring(1);
		}
		return toReturn;
	}
}
