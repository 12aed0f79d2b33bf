/*
 * Binds the criterion list held by the application object to rows of a rating screen, and writes
 * user edits back through it. The row count and each row's content both come from rav's current
 * list rather than from the adapter's own items. Each row shows one of four layouts, chosen by the
 * criterion's object type. Slider rows save their value when a drag ends, through osbl. Text rows
 * open an edit dialog through ocl, and that dialog's save paths call modifyCriterionFromDialog.
 * The title bar passed in is shared: sliders overwrite it with the live rank and put back
 * mCurTitle afterwards.
 */
package com.quanevex.resrater_common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;

public class adapRatingControl extends ArrayAdapter<String> implements myConst {
    final Context mCtx;
    String TAG = "** adapRatingControl **";
    /**
     * Application object cast from the context; every read and write of criteria goes through it,
     * so the cast throws ClassCastException unless the app's Application class is Res_appVars.
     */
    Res_appVars rav;
    TextView m_tv_title;
    /**
     * Title bar text captured once at construction; both getView and the end of a slider drag
     * reset the bar to it, so any later change to the bar's text by other code gets overwritten.
     */
    String mCurTitle = "";

    /**
     * tvtitlebar must be non-null and already hold its normal text, because that text is captured
     * here as mCurTitle.
     */
    public adapRatingControl(Context context, int textViewResourceId, TextView tvtitlebar) {
        super(context, textViewResourceId);
        mCtx = context;
        rav = (Res_appVars) mCtx.getApplicationContext();
        m_tv_title = tvtitlebar;
        mCurTitle = tvtitlebar.getText().toString();
    }

    @Override
    public int getCount() {
        // The count is read from rav's list on each call, so the list must stay in step with what
        // getView reads through rav.getCurCrit.
        return rav.getCurCritList().size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = null;
        View row = convertView;


        if (row == null) {
            // Inflating through the Activity's inflater means the context given to the constructor
            // must be an Activity, or this cast throws.
            inflater = ((Activity) mCtx).getLayoutInflater();
            row = inflater.inflate(R.layout.rate_program_listitem, parent, false);
        }

        LinearLayout lay1 = (LinearLayout) row.findViewById(R.id.lay1);
        LinearLayout lay2 = (LinearLayout) row.findViewById(R.id.lay2);
        LinearLayout lay3 = (LinearLayout) row.findViewById(R.id.lay3);
        LinearLayout lay4 = (LinearLayout) row.findViewById(R.id.lay4);
        TextView tv_name = (TextView) row.findViewById(R.id.tv_name);
        SeekBar sb_value = (SeekBar) row.findViewById(R.id.sb_value);
        TextView et_input = (TextView) row.findViewById(R.id.et_input);
        TextView tv_value = (TextView) row.findViewById(R.id.tv_value);
        TextView tv_title = (TextView) row.findViewById(R.id.tv_title);
        TextView tv_add_note = (TextView) row.findViewById(R.id.tv_add_note);
        TextView tv_note = (TextView) row.findViewById(R.id.tv_note);
        TextView tv_moditime = (TextView) row.findViewById(R.id.tv_modtime);

        // Rows are recycled across item types, so every optional part is hidden first and each
        // branch below shows only what its type needs.
        lay1.setVisibility(View.GONE);
        lay2.setVisibility(View.GONE);
        lay3.setVisibility(View.GONE);
        lay4.setVisibility(View.GONE);
        et_input.setVisibility(View.GONE);
        sb_value.setVisibility(View.GONE);
        tv_value.setVisibility(View.GONE);
        tv_add_note.setVisibility(View.GONE);
        tv_title.setVisibility(View.GONE);

        objCriterion crit;
        crit = rav.getCurCrit(position);

        // The position tags are rewritten on every bind, because a recycled row or bar may still
        // carry the position of the item it showed before.
        row.setTag(R.string.tag_pos, Integer.valueOf(position));
        sb_value.setTag(R.string.tag_pos, Integer.valueOf(position));

        m_tv_title.setText(mCurTitle);

        // A type that matches none of the four branches below returns the row with all four
        // layouts hidden.
        final int itemtype = crit.getObjType();
        if (itemtype == ITEM_TAG_PROGRAM) {
            //then show the title
            lay2.setVisibility(View.VISIBLE);
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText(crit.getCritSummary());
        } else if (itemtype == ITEM_TAG_USERNOTE) {
            lay3.setVisibility(View.VISIBLE);

            // Note list mode 102 draws the row in its removal style; other modes clear it from a
            // recycled row.
            if (rav.getNoteListMode() == LIST_DELETE) {
                Drawable dRemove = mCtx.getResources().getDrawable(R.drawable.icon_png_remove_prog);
                tv_note.setCompoundDrawablesWithIntrinsicBounds(dRemove, null, null, null);
                lay3.setBackgroundResource(R.drawable.xml_litem_delprog);
                tv_note.setCompoundDrawablePadding(ICON_DELETE_PADDING);
                tv_note.setPadding(15, 0, 0, 0);
                tv_moditime.setPadding(15, 0, 0, 0);
            } else {
                tv_note.setCompoundDrawables(null, null, null, null);
                lay3.setBackgroundResource(0);
                tv_note.setPadding(0, 0, 0, 0);
                tv_moditime.setPadding(0, 0, 0, 0);
            }

            tv_note.setText(crit.getNoteText());
            tv_moditime.setText(crit.getModifiedTime());
        } else if (itemtype == ITEM_TAG_ADD_NEW_NOTE) {
            lay4.setVisibility(View.VISIBLE);
            tv_add_note.setVisibility(View.VISIBLE);
        } else if (itemtype == ITEM_TAG_RATING) {
            lay1.setVisibility(View.VISIBLE);
            //check if it's important; if so, put a star on the textview
            if (crit.isImportant()) {
                resrater.Log(TAG, "star on");
                Drawable dStar = mCtx.getResources().getDrawable(android.R.drawable.star_on);
                tv_name.setCompoundDrawablesWithIntrinsicBounds(dStar, null, null, null);
            } else {
                // Clearing the drawables removes a star left behind by a recycled row that showed
                // an important criterion.
                tv_name.setCompoundDrawables(null, null, null, null);
            }
            tv_name.setText(crit.getCritSummary());

            if (crit.isSliderEntry()) {
                sb_value.setVisibility(View.VISIBLE);
                tv_value.setVisibility(View.VISIBLE);
                // The bar carries its own value label, so onStopTrackingTouch can update that
                // label without looking up the row.
                sb_value.setTag(R.string.tag_tv_val, tv_value);
                // An empty value shows progress 0 and "Off". A non-empty value must be an integer
                // string: "7" sets progress 7 and the label "7", while "abc" throws
                // NumberFormatException.
                if (crit.getRankingValue().length() >= 1) {
                    int rvalue = Integer.parseInt(crit.getRankingValue());
                    sb_value.setProgress(rvalue);
                    if (rvalue == 0) {
                        tv_value.setText("Off");
                    } else {
                        tv_value.setText("" + rvalue);
                    }
                } else {
                    sb_value.setProgress(0);
                    tv_value.setText("Off");
                }
                // The listener is attached after setProgress, so on a fresh bar the bind-time
                // change goes unheard; on a recycled bar osbl is already attached and receives
                // that change with fromUser false.
                sb_value.setOnSeekBarChangeListener(osbl);
            }

            if (crit.isTextEntry()) {
                et_input.setVisibility(View.VISIBLE);

                et_input.setText(crit.getRankingValue());
                et_input.setTag(R.string.tag_pos, Integer.valueOf(position));
                et_input.setTag(R.string.tag_critid, Integer.valueOf(crit.getCritId()));

                // Tapping the field opens a dialog instead of editing in place; the row position
                // for that dialog comes from the tag set just above.
                et_input.setOnClickListener(ocl);
                resrater.Log(TAG, "et_input input type is :" + et_input.getInputType());
            }
        }

        return row;
    }

    /**
     * One listener is shared by every slider row, and it tells rows apart only through the tags
     * that getView puts on each bar.
     */
    SeekBar.OnSeekBarChangeListener osbl = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            resrater.Log(TAG, " prog change:" + progress + " tvtext:" + m_tv_title.getText().toString());
            // While dragging, the title bar shows the live rank, e.g. "Rank :7"; it is put back
            // when the drag stops. A change made by binding a row leaves it alone.
            if (fromUser)
                m_tv_title.setText("Rank :" + seekBar.getProgress());
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The title is restored first, before the lookup and save below.
            m_tv_title.setText(mCurTitle);
            //get the row position and the value TextView from the SeekBar's tags
            int barval = seekBar.getProgress();
            // The position tag is read back through a string, and it indexes rav's current list,
            // so that list must still have this entry when the drag ends.
            int pos = Integer.parseInt(seekBar.getTag(R.string.tag_pos).toString());
            TextView tv_val = (TextView) seekBar.getTag(R.string.tag_tv_val);

            objCriterion crit = rav.getCurCrit(pos);

            // The value is saved only when the drag ends, not on each progress step, so rav
            // receives one write per drag.
            resrater.Log(TAG, "osbl: critid " + crit.getCritId() + " criteria " + crit.getCritSummary() + " sbvalue:" + barval);

            //save the user's rating
            rav.setRankingValue(crit.getCritId(), barval);

            //put the seekbar's value in the TextView
            if (barval == 0) {
                // A progress of 0 reads as "Off", the same as in getView, so the label looks the
                // same whether binding or dragging set it.
                tv_val.setText("Off");
            } else {
                tv_val.setText("" + barval);
            }
        }

    };

    /**
     * The criterion is fetched at click time using the tag position, and the dialog is seeded with
     * the field's current text.
     */
    View.OnClickListener ocl = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TextView et_input = (TextView) v;
            resrater.Log(TAG, "clicked");
            //we show a dialog to edit the value of this control
            int position = (Integer) et_input.getTag(R.string.tag_pos);
            objCriterion crit = rav.getCurCrit(position);
            dlgUserPrompt(mCtx, et_input, position, crit, et_input.getText().toString());
        }
    };

    View.OnTouchListener otl = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                int position = (Integer) v.getTag(R.string.tag_pos);
                rav.setFocusedListIndex(position);
                TextView et_input = (TextView) v;
                String text = et_input.getText().toString();
                resrater.Log(TAG, "new touch on pos " + position + " text:" + text);

                break;
            }
            return false;
        }
    };

    /**
     * These are static, so all instances share them; the key listener reaches the dialog through
     * inputDlg, which refers to the dialog shown most recently.
     */
    public static EditText mEditText;
    public static AlertDialog inputDlg;
    public static boolean dlgIsShowing = false;

    /**
     * Builds and shows a dialog with a one-line field, whose message is the criterion summary and
     * whose field starts with value. Save and the Enter key both pass the typed text to
     * modifyCriterionFromDialog and copy it into et_input. Cancel only hides the keyboard. After
     * the dialog is shown, the field takes focus and rav is asked to show the keyboard.
     */
    private void dlgUserPrompt(Context c, final TextView et_input, final int listpos, final objCriterion crit, final String value) {
        AlertDialog.Builder Ab = new AlertDialog.Builder(mCtx);
        mEditText = new EditText(c);
        mEditText.setLines(1);

        String prompt = crit.getCritSummary();

        Ab.setIcon(android.R.drawable.ic_menu_add);
        Ab.setView(mEditText);
        mEditText.setText(value);

        String title = this.getContext().getString(R.string.nut_dlg_edit_prompt),
                bpos = this.getContext().getString(R.string.btn_savenote),
                bneg = this.getContext().getString(R.string.btn_cancel);

        Ab.setIcon(android.R.drawable.ic_menu_edit);
        Ab.setTitle(title);
        Ab.setMessage(prompt);
        Ab.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, android.view.KeyEvent event) {
                // Enter does the same as Save, but it must cancel the dialog itself, because a key
                // listener does not dismiss the dialog the way a button does.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    rav.hideKeyboard(mEditText);

                    //set the note to the textview
                    inputDlg.cancel();
                    String input_text = mEditText.getText().toString();
                    modifyCriterionFromDialog(input_text, listpos, crit);
                    et_input.setText(input_text);


                    return true;
                }
                return false;
            }
        });

        Ab.setPositiveButton(bpos, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                String input_text = mEditText.getText().toString();
                modifyCriterionFromDialog(mEditText.getText().toString(), listpos, crit);
                et_input.setText(input_text);
                rav.hideKeyboard(mEditText);
            }
        });

        Ab.setNegativeButton(bneg, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                rav.hideKeyboard(mEditText);
                resrater.Log(TAG, "Cancel clicked");
            }
        });
        // inputDlg must be assigned before any key press reaches the listener above, since that
        // listener calls inputDlg.cancel().
        inputDlg = Ab.create();
        inputDlg.show();
        dlgIsShowing = true;
        mEditText.requestFocus();
        rav.showKeyboard(mEditText.getContext());
    }

    /**
     * Sets the new text on the criterion at listpos in rav's current list, then puts that object
     * back at the same index, so the list keeps its size and order. It then passes the id and the
     * value to rav.DBsaveTextCriteria. oldcrit is read only for logging. remove throws
     * IndexOutOfBoundsException if listpos no longer indexes the list.
     */
    private void modifyCriterionFromDialog(String newval, int listpos, objCriterion oldcrit) {
        objCriterion newcrit = rav.getCurCrit(listpos);
        newcrit.setRankingValue(newval);
        resrater.Log(TAG, "modifyCriterionFromDialog(): text:" + newcrit.getRankingValue() + " critid:"
                + newcrit.getCritId() + " critsum:" + newcrit.getCritSummary());
        resrater.Log(TAG, "row id is " + oldcrit.getCritId());

        //replace the old crit in the currently loaded list
        ArrayList<objCriterion> alcurcrit = rav.getCurCritList();
        alcurcrit.remove(listpos);
        alcurcrit.add(listpos, newcrit);

        resrater.Log(TAG, "modifyCriterionFromDialog(): text:" + newcrit.getRankingValue() + " critid:"
                + newcrit.getCritId() + " critsum:" + newcrit.getCritSummary());
        rav.DBsaveTextCriteria("" + newcrit.getCritId(), newcrit.getRankingValue());
    }

}
