/*
 * Shows a dialog where the user crops and rotates an image read from a content URI, then passes
 * the result on as JPEG bytes. newInstance stores the URI string in the fragment arguments.
 * onCreateDialog reads it back, loads a downsampled bitmap through loadScaledBitmap (which gets a
 * power-of-two factor from calculateInSampleSize) and wires the rotate, cancel and save buttons.
 * When the image cannot be read, the failure is logged, sent to CrashReporter and the dialog is
 * dismissed.
 */
package app.ui;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.isseiaoki.simplecropview.CropImageView;

import app.analytics.CrashReporter;

import events.ActionEvent;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import de.greenrobot.event.EventBus;

import za.co.callevik.cytetec.R;

public class AvatarCropDialog extends DialogFragment {

    private static final String TAG = AvatarCropDialog.class.getSimpleName();
    private CropImageView cropView;

    /**
     * Doubles the factor while both half-dimensions divided by it still exceed the request.
     * Example: a 2400 by 1800 image against 600 by 450 has halves 1200 and 900. Since 1200 > 600
     * and 900 > 450 the factor becomes 2, then 900 / 2 = 450 is not above 450, so 2 is returned
     * and the decode is 1200 by 900. An image already within the request keeps 1.
     */
    private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;

        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }

        }

        return inSampleSize;
    }

    private Bitmap loadScaledBitmap(Uri cropUri) {

        InputStream imageStream;

        try {
            imageStream = getActivity().getContentResolver().openInputStream(cropUri);
        } catch (FileNotFoundException e) {
            Log.e(TAG, "Unable to find image file");
            CrashReporter.recordException(e);
            Toast.makeText(getContext(), getString(R.string.error_avatar_read), Toast.LENGTH_SHORT).show();
            dismiss();
            return null;
        } catch (Exception e) {
            Log.e(TAG, "Unable to open image file", e);
            CrashReporter.recordException(e);
            Toast.makeText(getContext(), getString(R.string.error_avatar_read), Toast.LENGTH_SHORT).show();
            dismiss();
            return null;
        }

        // Work out the best size of image to open
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeStream only fills outWidth and outHeight and returns
        // no bitmap. It still consumes the stream, which is why the stream is closed and opened
        // again before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(imageStream, null, options);
        // 600 by 450 is twice the 300 by 225 size that save produces, with the same 4:3 shape.
        options.inSampleSize = calculateInSampleSize(options, 600, 450);

        try {

            imageStream.close();
            imageStream = getActivity().getContentResolver().openInputStream(cropUri);
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeStream(imageStream, null, options);

        } catch (Exception e) {

            Log.e(TAG, "Unable to reopen image file", e);
            CrashReporter.recordException(e);
            dismiss();
            return null;

        } finally {

            try {
                imageStream.close();
            } catch (Exception e) {
                // Ignore
            }

        }

    }

    /**
     * The URI travels as a string in the arguments bundle, which the fragment framework keeps when
     * it recreates the dialog, so onCreateDialog can read it back under the IMAGE_URI key.
     */
    public static AvatarCropDialog newInstance(String cropUri) {

        Bundle args = new Bundle();
        args.putString("IMAGE_URI", cropUri);

        AvatarCropDialog fragment = new AvatarCropDialog();
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View dialogContent = getActivity().getLayoutInflater().inflate(R.layout.avatar_cropping_dialog, null);
        builder.setView(dialogContent);

        // Load in the background image
        cropView = (CropImageView) dialogContent.findViewById(R.id.cropImageView);

        Bitmap bitmap = loadScaledBitmap(Uri.parse(getArguments().getString("IMAGE_URI")));

        if (bitmap != null) {
            cropView.setImageBitmap(bitmap);
        } else {
            Log.e(TAG, "Unable to resize the image");
            // The dismiss is requested while the dialog is still being built; the builder below
            // still creates and returns a dialog.
            dismiss();
        }

        // Button panel
        dialogContent.findViewById(R.id.button_rotate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
            }
        });

        // Kept in a local because inside the anonymous listeners below, this refers to the
        // listener rather than the fragment.
        final DialogFragment dialog = this;

        ((Button) dialogContent.findViewById(R.id.button_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismissAllowingStateLoss lets cancel close the dialog even after the activity
                // has saved its state.
                dialog.dismissAllowingStateLoss();
            }
        });

        ((Button) dialogContent.findViewById(R.id.button_save)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity().isFinishing()) {
                    return;
                }
                dialog.dismiss();
                // The crop is resized to a fixed 300 by 225, so a crop of any other shape is
                // stretched to that size.
                Bitmap croppedBitmap = Bitmap.createScaledBitmap(cropView.getCroppedBitmap(), 300, 225, true);
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
                byte[] data = bos.toByteArray();

                // postSticky keeps this event on the bus, so a subscriber that registers after the
                // dialog has closed still receives the JPEG bytes.
                EventBus.getDefault().postSticky(new ActionEvent(data));
            }
        });

        // Finished
        return builder.create();

    }

}
