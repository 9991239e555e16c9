/*
 * Requests sticker prices with a GET to /stickers/prices; the request carries no body.
 */
package app.api;

import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;

/**
 * Class for managing a sticker prices API request.
 *
 */
public class GetStickerPricesRequest extends ApiRequest
{
    public GetStickerPricesRequest()
    {
        super(RequestAction.GET_STICKER_PRICES, HttpMethod.GET, "/stickers/prices", false, true);
    }

    @Override
    public void prepareBody()
    {
    }
}
