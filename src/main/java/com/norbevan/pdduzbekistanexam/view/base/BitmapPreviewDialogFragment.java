/*
 * Reads the picture stored under "bitmapToPreview" in MainActivity's shared values and scales it
 * so its longer side equals the screen width. It then shows the picture in a dialog with no title
 * that spans the screen width, and a tap dismisses it.
 */
package com.norbevan.pdduzbekistanexam.view.base;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import com.norbevan.pdduzbekistanexam.MainActivity;
import com.norbevan.pdduzbekistanexam.Tools;

/**
 * Shows the question picture handed over as "bitmapToPreview", enlarged to the screen width. A
 * tap closes it.
 */
public class BitmapPreviewDialogFragment extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Must run before the dialog's content is set, which DialogFragment does only after
        // onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Bitmap bitmap = (Bitmap) ((MainActivity) getActivity())
                .getCommunicationValue("bitmapToPreview");
        ImageView imageView = new ImageView(getActivity());
        // MainActivity saves only Serializable values when the activity is recreated, so after
        // that the bitmap is gone and the image view stays empty.
        if (bitmap != null)
            imageView.setImageBitmap(Tools.fitToBoundsUseMinimumLength(bitmap, MainActivity.SCREEN_WIDTH));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return imageView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Done in onStart, once the dialog's window exists, so the window spans the full width the
        // bitmap was scaled to.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
