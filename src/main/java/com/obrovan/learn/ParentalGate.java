/*
 * Shows a parental check dialog in which four randomly picked number words are displayed and the
 * user must type the matching four digits before the given callback runs. The positive button maps
 * each typed digit back through the same word table and compares words. A wrong or wrong-length
 * answer dismisses the gate and shows an error alert instead. Cancel closes the dialog without
 * calling the callback.
 */
package com.obrovan.learn;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.obrovan.learn.utils.AlertDialogBox;

import java.util.Random;

public class ParentalGate {
    /**
     * Exact number of digits the answer must have, matching the four words shown.
     */
    private static final int MAX_INPUT = 4;

    public interface Callback {
        void execute();
    }

    @SuppressWarnings("ConstantConditions") // hiding implicit null checks
    public static void show(Context context, Callback callback) {
        Resources resources = context.getResources();

        // Maps each digit 0 to 9 to its localized word; the answer check reuses this table, so
        // digits and words must stay one-to-one.
        SparseArray<String> numberTable = new SparseArray<>();
        numberTable.put(0, resources.getString(R.string.parental_gate_number_zero));
        numberTable.put(1, resources.getString(R.string.parental_gate_number_one));
        numberTable.put(2, resources.getString(R.string.parental_gate_number_two));
        numberTable.put(3, resources.getString(R.string.parental_gate_number_three));
        numberTable.put(4, resources.getString(R.string.parental_gate_number_four));
        numberTable.put(5, resources.getString(R.string.parental_gate_number_five));
        numberTable.put(6, resources.getString(R.string.parental_gate_number_six));
        numberTable.put(7, resources.getString(R.string.parental_gate_number_seven));
        numberTable.put(8, resources.getString(R.string.parental_gate_number_eight));
        numberTable.put(9, resources.getString(R.string.parental_gate_number_nine));

        // Pick pseudo random number words to display to the user
        Random random = new Random();
        // size is 10, so each nextInt(size) yields a key from 0 to 9; the draws are independent,
        // so words can repeat, e.g. seven, two, seven, zero expects 7270.
        int size = numberTable.size();
        final String numberOne = numberTable.get(random.nextInt(size));
        final String numberTwo = numberTable.get(random.nextInt(size));
        final String numberThree = numberTable.get(random.nextInt(size));
        final String numberFour = numberTable.get(random.nextInt(size));

        String subtitle = resources.getString(R.string.parental_gate_subtitle);
        // The words go on a new line below the subtitle, comma-separated in the order they must be
        // typed.
        subtitle += "\n" + numberOne + ", " + numberTwo + ", " + numberThree + ", " + numberFour;

        // Customize parental gate dialog UI
        // Create text field for user input
        final EditText editText = new EditText(context);

        // Add horizontal margins around the input field
        FrameLayout container = new FrameLayout(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = resources.getDimensionPixelSize(R.dimen.alert_dialog_input_text_horizontal_padding);
        params.rightMargin = resources.getDimensionPixelSize(R.dimen.alert_dialog_input_text_horizontal_padding);
        editText.setLayoutParams(params);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        editText.setHint(resources.getString(R.string.parental_gate_textfield_placeholder));
        editText.setSingleLine();
        // Numeric password keyboard, but show the typed digits instead of masking them
        editText.setTransformationMethod(new NumericKeyBoardTransformationMethod());
        container.addView(editText);

        final AlertDialog gate = new AlertDialog.Builder(context).create();
        gate.setTitle(resources.getString(R.string.parental_gate_title));
        gate.setMessage(subtitle);
        gate.setView(container);
        // The padded container, not the bare EditText, goes into the dialog, so the margins from
        // the layout params take effect.
        gate.setButton(DialogInterface.BUTTON_POSITIVE, resources.getString(R.string.button_ok),
            (dialog, which) -> {
                String userInput = editText.getText().toString();
                // For example, "3071" gives "3", "0", "7", "1".
                String[] components = userInput.split("");
                // The digits are at indices 0..3
                if (userInput.length() == MAX_INPUT) {
                    int n1 = Integer.parseInt(components[0]);
                    int n2 = Integer.parseInt(components[1]);
                    int n3 = Integer.parseInt(components[2]);
                    int n4 = Integer.parseInt(components[3]);
                    // Comparison is by word rather than digit, since only the four shown words are
                    // kept; a digit passes when its table word equals the word in that position.
                    boolean n1Valid = numberTable.get(n1).equals(numberOne);
                    boolean n2Valid = numberTable.get(n2).equals(numberTwo);
                    boolean n3Valid = numberTable.get(n3).equals(numberThree);
                    boolean n4Valid = numberTable.get(n4).equals(numberFour);
                    if (n1Valid && n2Valid && n3Valid && n4Valid) {
                        // The callback runs inside the click handler, so it executes on the UI
                        // thread.
                        callback.execute();
                    } else {
                        // Dismissing first keeps the gate from staying behind the error alert;
                        // trying again means calling show again, which picks new words.
                        dialog.dismiss();
                        AlertDialogBox.show(context, resources.getString(R.string.parental_gate_title),
                                resources.getString(R.string.parental_gate_wrong_numbers));
                    }
                } else {
                    // Not a valid input
                    dialog.dismiss();
                    AlertDialogBox.show(context, resources.getString(R.string.parental_gate_title),
                            resources.getString(R.string.parental_gate_wrong_numbers));
                }
            });
        gate.setButton(DialogInterface.BUTTON_NEGATIVE, resources.getString(R.string.button_cancel),
            (dialog, which) -> {
                // cancel notifies any cancel listener and then dismisses; the callback is not run.
                dialog.cancel();
            });
        gate.show();
    }

    private static class NumericKeyBoardTransformationMethod extends PasswordTransformationMethod {
        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            return source;
        }
    }
}
