package com.syletra.plunk.Utilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

public final class ImageButton extends WoodenButton {
   public ImageButton(Context context, ImageAsset selectedImage, ImageAsset selectedBackground, float scale, float maxWidth, float borderWidth, float leftIndent, float x, float button_height) {
      super(context);
      Bitmap bitmap = BitmapLoader.getBitmap(selectedImage);
      ImageView imageView = new ImageView(context);
      imageView.setImageBitmap(bitmap);
      ScaledLayout.LayoutParams layoutParams = new ScaledLayout.LayoutParams(0.0F, 0.0F, scale, maxWidth);
      ScaledLayout layout;
      (layout = new ScaledLayout(context)).addView(imageView, layoutParams);
      Bitmap backgroundBitmap = BitmapLoader.getBitmap(selectedBackground);
      this.setupContent(layout, new BitmapDrawable(backgroundBitmap), scale, maxWidth, borderWidth, leftIndent, x, button_height);
   }
}
