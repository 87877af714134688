/*
 * Exercises custom views and data classes directly, using an activity only where a window is
 * needed. It checks the grid layout manager's column count with adaptive columns on and off. It
 * checks how AspectRatioImageView measures from its drawable, its padding and an ancestor's width.
 * It also checks that an AudioItem survives a Parcel round trip.
 */
package com.mivorio.dev623844.app824164;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.drawable.ShapeDrawable;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * A measure spec that forces exactly the given size.
     */
    private static int exactly(int size) {
        return View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
    }

    /**
     * Measures and lays out a bare recycler at the given width and 100 pixels high, starting from
     * 2 columns, and reports the final column count.
     */
    private static int spanCountAtWidth(Context context, int width) {
        RecyclerView recycler = new RecyclerView(context);
        ColumnGridLayoutManager layoutManager = new ColumnGridLayoutManager(context, 2);
        recycler.setLayoutManager(layoutManager);
        recycler.measure(exactly(width), exactly(100));
        recycler.layout(0, 0, width, 100);
        layoutManager.onAttachedToWindow(recycler);
        // detached and attached again, as after a configuration change: the count stays the same
        layoutManager.onDetachedFromWindow(recycler, null);
        layoutManager.onAttachedToWindow(recycler);
        return layoutManager.getSpanCount();
    }

    /**
     * Three columns would be 360 wide, 60 off the 300 target, while four are 270 wide, only 30
     * off.
     */
    @Test
    public void columnsComeClosestToThePreferredWidthOnlyWhenAdaptive() {
        // preferred 600 over an initial 2 is 300 a column: at 1080, 4 columns of 270 come closest
        assertEquals(4, spanCountAtWidth(app, 1080));

        // Answers false for use_adaptive_columns and defers every other boolean. The && skips the
        // real lookup for that id.
        final Resources fixedColumns = new Resources(app.getAssets(), app.getResources().getDisplayMetrics(), app.getResources().getConfiguration()) {
            @Override
            public boolean getBoolean(int id) {
                return id != R.bool.use_adaptive_columns && super.getBoolean(id);
            }
        };
        // Anything that reads resources through this context sees the switch off, so at the same
        // width the count stays at its starting 2.
        Context notAdaptive = new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return fixedColumns;
            }
        };
        assertEquals(2, spanCountAtWidth(notAdaptive, 1080));
    }

    /**
     * Measures with exact specs and returns the view so calls can be chained.
     */
    private static View measured(View view, int width, int height) {
        view.measure(exactly(width), exactly(height));
        return view;
    }

    /**
     * Builds the view from attributes as inflation from XML would. The attributes give the scale
     * mode, an ancestor id to look for, and half that ancestor's width as the cap. The
     * ShapeDrawable supplies only an intrinsic size.
     */
    private AspectRatioImageView imageView(String scaleToFit, int drawableWidth, int drawableHeight) {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.scaleToFit, scaleToFit)
                .addAttribute(R.attr.parentViewId, "@id/recycler")
                .addAttribute(R.attr.parentWidthRatio, "0.5")
                .build();
        AspectRatioImageView view = new AspectRatioImageView(app, attrs);
        ShapeDrawable drawable = new ShapeDrawable();
        drawable.setIntrinsicWidth(drawableWidth);
        drawable.setIntrinsicHeight(drawableHeight);
        view.setImageDrawable(drawable);
        return view;
    }

    /**
     * The view keeps the drawable's aspect ratio within the space its specs and its cap allow.
     */
    @Test
    public void aspectRatioImageViewSizesItselfFromItsDrawable() {
        // Both bits: 200x100 fits inside 400x400 as 400x200
        View both = measured(imageView("horizontal|vertical", 200, 100), 400, 400);
        assertEquals(400, both.getMeasuredWidth());
        assertEquals(200, both.getMeasuredHeight());

        // Horizontal: the width is kept and the height derived, 600x400 at 300 wide is 200 high
        View horizontal = measured(imageView("horizontal", 600, 400), 300, 900);
        assertEquals(300, horizontal.getMeasuredWidth());
        assertEquals(200, horizontal.getMeasuredHeight());

        // The ancestor cap: 1000 wide, ratio 0.5 and padding 20 leave 480 for the drawable
        AspectRatioImageView capped = imageView("horizontal|vertical", 200, 100);
        // The padding is 10 on every side, 20 in each direction.
        capped.setPadding(10, 10, 10, 10);
        FrameLayout ancestor = new FrameLayout(app);
        ancestor.setId(R.id.recycler);
        // The ancestor is never measured or laid out, so its width is given only through its
        // layout params.
        ancestor.setLayoutParams(new ViewGroup.LayoutParams(1000, 1000));
        // The image view is added before it is measured, so the upward walk from it finds the
        // matching id.
        ancestor.addView(capped);
        measured(capped, 1000, 1000);
        // The drawable gets 480 wide and so 240 high; padding adds 20 each way, giving 500 by 260.
        assertEquals(500, capped.getMeasuredWidth());
        assertEquals(260, capped.getMeasuredHeight());

        // No ancestor in the window has the id: the walk ends at the root and the spec size holds
        AspectRatioImageView unmatched = imageView("horizontal|vertical", 200, 100);
        // The view becomes the content of a plain Activity, whose window has no view with the
        // recycler id.
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(unmatched);
        assertEquals(400, measured(unmatched, 400, 400).getMeasuredWidth());
    }

    @Test
    public void audioItemComesBackThroughAParcel() {
        Parcel parcel = Parcel.obtain();
        // The item is created from a parcel with nothing written yet, so only the round trip of
        // such an item is checked.
        parcel.writeParcelable(AudioItem.CREATOR.createFromParcel(parcel), 0);
        // Rewinds the parcel, because the write moved the position past the item.
        parcel.setDataPosition(0);

        // AudioItem's class loader lets the parcel find its CREATOR.
        assertNotNull(parcel.readParcelable(AudioItem.class.getClassLoader()));
        // Returns the parcel to the pool once the check is done.
        parcel.recycle();
    }
}
