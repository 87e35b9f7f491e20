/*
 * Builds a wooden button whose face is a bitmap image and whose shadow is a second bitmap. The
 * image goes at the origin of a ScaledLayout sized imageWidth by imageHeight. That layout, with
 * the shadow wrapped as a drawable, is passed to the inherited setupContent together with the
 * image and shadow geometry.
 */
package com.syletra.plunk.Utilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

public final class ImageButton extends WoodenButton {
   public ImageButton(Context context, ImageAsset image, ImageAsset shadow, float imageWidth, float imageHeight, float imageX, float imageY, float shadowWidth, float shadowHeight) {
      super(context);
      Bitmap bitmap = BitmapLoader.getBitmap(image);
      ImageView imageView = new ImageView(context);
      imageView.setImageBitmap(bitmap);
      // Position 0,0 fills the layout with the image; the image's placement on the button is set
      // by imageX and imageY in setupContent.
      ScaledLayout.LayoutParams layoutParams = new ScaledLayout.LayoutParams(0.0F, 0.0F, imageWidth, imageHeight);
      ScaledLayout layout = new ScaledLayout(context);
      layout.addView(imageView, layoutParams);
      Bitmap shadowBitmap = BitmapLoader.getBitmap(shadow);
      this.setupContent(layout, new BitmapDrawable(shadowBitmap), imageWidth, imageHeight, imageX, imageY, shadowWidth, shadowHeight);
   }
}
