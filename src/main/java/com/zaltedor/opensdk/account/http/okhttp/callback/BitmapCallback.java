package com.zaltedor.opensdk.account.http.okhttp.callback;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;

import okhttp3.Response;

/** Decodes the response body as an image; a body that is no image is reported through onError. */
public abstract class BitmapCallback extends Callback<Bitmap> {

    @Override
    public Bitmap parseNetworkResponse(Response response, int id) throws Exception {
        // decodeStream returns null instead of throwing when the bytes are no image; the throw
        // below turns that into onError.
        Bitmap bitmap = BitmapFactory.decodeStream(response.body().byteStream());
        if (bitmap == null) {
            throw new IOException("not an image");
        }
        return bitmap;
    }
}
