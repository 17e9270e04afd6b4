/*
 * Drives a six-slot numeric entry pad through one click handler. Digit keys append to the digits
 * list and update the matching slot, and the delete key removes the last entry and resets its
 * slot. The list size alone decides which slot changes next. When six entries are held, they are
 * joined and passed to the listener's onComplete. Each removal and each clear() reports through
 * onChanged instead, so the owner learns that a finished value is no longer current.
 */
package com.talrarel.kalman.ui.activitys.wallet;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.talrarel.kalman.R;

import java.util.ArrayList;
import java.util.List;

public class PasswordKeyboard implements View.OnClickListener {
    /**
     * Entries in press order. The size, from 0 to 6, acts as the cursor for the next slot, and
     * onComplete appends only while it is below six.
     */
    private List<String> digits = new ArrayList<String>();

    private TextView pwdChar1;
    private TextView pwdChar2;
    private TextView pwdChar3;
    private TextView pwdChar4;
    private TextView pwdChar5;
    private TextView pwdChar6;

    private TextView key1;
    private TextView key2;
    private TextView key3;
    private TextView key4;
    private TextView key5;
    private TextView key6;
    private TextView key7;
    private TextView key8;
    private TextView key9;
    private TextView key0;
    private TextView key11;
    private ImageButton deleteButton;
    /**
     * Public and set by the constructor. It is called without a null check, so it must be non-null
     * before any key is pressed.
     */
    public PasswordListener listener;

    public interface PasswordListener {
        void onComplete(String password);

        void onChanged();
    }

    /**
     * Every lookup result is used immediately, so base must contain all of these ids or
     * registration fails with a NullPointerException.
     */
    public PasswordKeyboard(View base, PasswordListener l) {
        listener = l;
        pwdChar1 = (TextView) base.findViewById(R.id.iv_pay_password_char1);
        pwdChar2 = (TextView) base.findViewById(R.id.iv_pay_password_char2);
        pwdChar3 = (TextView) base.findViewById(R.id.iv_pay_password_char3);
        pwdChar4 = (TextView) base.findViewById(R.id.iv_pay_password_char4);
        pwdChar5 = (TextView) base.findViewById(R.id.iv_pay_password_char5);
        pwdChar6 = (TextView) base.findViewById(R.id.iv_pay_password_char6);

        key1 = (TextView) base.findViewById(R.id.iv_pay_password_key1);
        key2 = (TextView) base.findViewById(R.id.iv_pay_password_key2);
        key3 = (TextView) base.findViewById(R.id.iv_pay_password_key3);
        key4 = (TextView) base.findViewById(R.id.iv_pay_password_key4);
        key5 = (TextView) base.findViewById(R.id.iv_pay_password_key5);
        key6 = (TextView) base.findViewById(R.id.iv_pay_password_key6);
        key7 = (TextView) base.findViewById(R.id.iv_pay_password_key7);
        key8 = (TextView) base.findViewById(R.id.iv_pay_password_key8);
        key9 = (TextView) base.findViewById(R.id.iv_pay_password_key9);
        key0 = (TextView) base.findViewById(R.id.iv_pay_password_key0);
        key11 = (TextView) base.findViewById(R.id.iv_pay_password_key11);
        deleteButton = (ImageButton) base.findViewById(R.id.iv_pay_password_key12);

        // The slot views and key11 also get this listener, but onClick has no case for their ids,
        // so clicking them does nothing.
        pwdChar1.setOnClickListener(this);
        pwdChar2.setOnClickListener(this);
        pwdChar3.setOnClickListener(this);
        pwdChar4.setOnClickListener(this);
        pwdChar5.setOnClickListener(this);
        pwdChar6.setOnClickListener(this);

        key1.setOnClickListener(this);
        key2.setOnClickListener(this);
        key3.setOnClickListener(this);
        key4.setOnClickListener(this);
        key5.setOnClickListener(this);
        key6.setOnClickListener(this);
        key7.setOnClickListener(this);
        key8.setOnClickListener(this);
        key9.setOnClickListener(this);
        key0.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        key11.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_pay_password_key1:
                onComplete("");
                break;
            case R.id.iv_pay_password_key2:
                onComplete("");
                break;
            case R.id.iv_pay_password_key3:
                onComplete("");
                break;
            case R.id.iv_pay_password_key4:
                onComplete("");
                break;
            case R.id.iv_pay_password_key5:
                onComplete("");
                break;
            case R.id.iv_pay_password_key6:
                onComplete("");
                break;
            case R.id.iv_pay_password_key7:
                onComplete("");
                break;
            case R.id.iv_pay_password_key8:
                onComplete("");
                break;
            case R.id.iv_pay_password_key9:
                onComplete("");
                break;
            case R.id.iv_pay_password_key0:
                onComplete("");
                break;
            case R.id.iv_pay_password_key12:
                onChanged();
                break;
        }
    }

    /**
     * Writes the slot at index size, so slots fill from left to right: with three entries held,
     * the next press updates pwdChar4 and brings the size to four. At size six no branch matches
     * and nothing is added, yet the check below still passes, so each extra press reports the same
     * six-entry string again.
     */
    public void onComplete(String key) {
        int size = digits.size();
        if (size == 0) {
            pwdChar1.setText("");
            digits.add(key);
        } else if (size == 1) {
            pwdChar2.setText("");
            digits.add(key);
        } else if (size == 2) {
            pwdChar3.setText("");
            digits.add(key);
        } else if (size == 3) {
            pwdChar4.setText("");
            digits.add(key);
        } else if (size == 4) {
            pwdChar5.setText("");
            digits.add(key);
        } else if (size == 5) {
            pwdChar6.setText("");
            digits.add(key);
        }

        // The StringBuffer joins entries in press order: entries a, b, c, d, e, f give "abcdef".
        if (digits.size() == 6) {
            StringBuffer pwdBuffer = new StringBuffer();
            for (String d : digits) {
                pwdBuffer.append(d);
            }
            listener.onComplete(pwdBuffer.toString());
        }
    }

    /**
     * With four entries held, pwdChar4 is reset and index 3 is removed, leaving three. On an empty
     * list the else branch returns first, so remove(-1) is never reached and the listener is not
     * told.
     */
    public void onChanged() {
        int size = digits.size();

        if (size == 1) {
            pwdChar1.setText(" ");
        } else if (size == 2) {
            pwdChar2.setText(" ");
        } else if (size == 3) {
            pwdChar3.setText(" ");
        } else if (size == 4) {
            pwdChar4.setText(" ");
        } else if (size == 5) {
            pwdChar5.setText(" ");
        } else if (size == 6) {
            pwdChar6.setText(" ");
        } else {
            return;
        }
        digits.remove(size - 1);
        listener.onChanged();
    }

    /**
     * Resets all six slots whatever the current count, and notifies onChanged even if the list was
     * already empty.
     */
    public void clear() {
        pwdChar1.setText(" ");
        pwdChar2.setText(" ");
        pwdChar3.setText(" ");
        pwdChar4.setText(" ");
        pwdChar5.setText(" ");
        pwdChar6.setText(" ");
        digits.clear();
        listener.onChanged();
    }
}
