/*
 * Base for records a search produces, each giving text lines and an image plus a count of the
 * search tokens that matched it. Helpers fill an ImageView from a bitmap or a drawable and fall
 * back to the record's placeholder icon.
 */
package com.evrotra.search;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public abstract class SearchResultRecord implements SearchListRecord {
  /**
   * Starts at 1 for the token that created the record; SearchManager drops records whose counter
   * ends below the token count.
   */
  protected int counter = 1;

  public abstract String getName();

  public abstract String getLine_1();

  public abstract String getLine_2();

  public abstract String getLine_3();

  public abstract int getEmptyIconResource();

  public abstract void setImage(ImageView image);

  protected void setBitmapForView(
      final ImageView image,
      final Bitmap bitmap) {
    // A bitmap 10 pixels or smaller on either side counts as missing.
    if (bitmap == null || bitmap.getHeight() <= 10 || bitmap.getWidth() <= 10) {
      setEmptyImageResource(image, getEmptyIconResource());
    } else {
      image.setImageBitmap(bitmap);
    }
  }

  public void inc_counter() {
    ++counter;
  }

  public int get_counter() {
    return counter;
  }

  protected void setDrawableForView(
      final ImageView image,
      final Drawable icon) {
    if (icon != null) {
      image.setImageDrawable(icon);
    } else {
      setEmptyImageResource(image, getEmptyIconResource());
    }
  }

  private void setEmptyImageResource(final ImageView image, final int emptyImageResource) {
    // -1 means no empty icon
    if (emptyImageResource != -1) {
      // Otherwise the ImageView keeps whatever image it already showed.
      image.setImageResource(emptyImageResource);
    }
  }

}
