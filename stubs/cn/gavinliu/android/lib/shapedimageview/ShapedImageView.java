package cn.gavinliu.android.lib.shapedimageview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for ShapedImageView (not served by a registry): a plain ImageView that shows its image
 * unclipped.
 */
public class ShapedImageView extends ImageView {
    public ShapedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
