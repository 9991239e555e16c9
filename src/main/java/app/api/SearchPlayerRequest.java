/*
 * Issues a bodiless GET that searches players by name, URL-encoding the name into the query
 * string.
 */
package app.api;

import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SearchPlayerRequest extends ApiRequest {

	public SearchPlayerRequest(String name) {
		super(RequestAction.SEARCH_PLAYER, HttpMethod.GET, "/search?name=" + encodeQueryValue(name), false,true);
	}

	private static String encodeQueryValue(String value) {
		try {
			// URLEncoder applies form encoding, which turns spaces into plus signs; replacing them
			// gives %20, so "Ann Lee" becomes Ann%20Lee.
			return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void prepareBody() {
	}

}
