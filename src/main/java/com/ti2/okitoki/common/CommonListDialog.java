/*
 * A single-choice list dialog with up to three buttons. Callers set the title, items, selected
 * index and button labels, and onCreate inflates the layout. bindViews then hides every part, and
 * updateButtons shows only the parts whose text or items are set and wires their listeners. The
 * dialog and its inner adapter share selectedIndex: tapping a row writes it and redraws the list,
 * and each row's radio button is checked against it. The setters only store values, which take
 * effect when onCreate, or a later updateButtons call, reads them. The positive button reports
 * selectedIndex, while neutral, negative and cancel report 0.
 */
package com.ti2.okitoki.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ti2.realtalk.R;

import java.util.Arrays;
import java.util.List;

public class CommonListDialog extends Dialog
{
    final public static int BUTTON_POSITIVE = 1;
    final public static int BUTTON_NEUTRAL  = 2;
    final public static int BUTTON_NEGATIVE = 3;

    	public static final String TAG = CommonListDialog.class.getSimpleName();
    	
        public Context  context = null;
        public String   positiveText = null;
        public String   neutralText  = null;
        public String   negativeText = null;
        public String   title        = null;
        public TextView   titleView      = null;
        public ListView   listView       = null;
        public Button     positiveButton = null;
        public Button     neutralButton  = null;
        public Button     negativeButton = null;
        public View     neutralDivider = null;
        public View     positiveDivider = null;

        public OnButtonClickListener buttonClickListener = null;

        /**
         * Row labels for the list; when null the list stays hidden. selectedIndex is the row drawn
         * as checked and the value the positive button reports. It is never range-checked, so an
         * index such as 5 with three items leaves no row checked.
         */
        public CharSequence[] items            = null;
        public int            selectedIndex    = 0;
    	
        /**
         * Passed to setCancelable in onCreate; when false, the back key no longer cancels the
         * dialog.
         */
        public boolean cancelable = true;
        
        public CommonListDialog(Context context)
        {
            // The translucent, title-less theme leaves the title to titleView inside the inflated
            // layout.
            super(context, android.R.style.Theme_Translucent_NoTitleBar);
            this.context = context;
        }
        
        public CommonListDialog(Context context, String title, CharSequence[] items, int selectedIndex)
        {
            super(context, android.R.style.Theme_Translucent_NoTitleBar);
            this.context = context;
            this.title = title;
            this.items = items;
            this.selectedIndex = selectedIndex;
        }
        
        public CommonListDialog(Context context, String title, CharSequence[] items, int selectedIndex, boolean cancelable)
        {
            super(context, android.R.style.Theme_Translucent_NoTitleBar);
            this.context = context;
            this.title = title;
            this.items = items;
            this.selectedIndex = selectedIndex;
            this.cancelable = cancelable;
        }
        
        /**
         * Callbacks fired by updateButtons' handlers, the cancel listener and onBackPressed. The
         * index argument carries selectedIndex only for the positive button and is 0 for the
         * others.
         */
        public interface OnButtonClickListener
        {
            public void onPositiveButtonClick(int index);
            public void onNeutralButtonClick(int index);
            public void onNegativeButtonClick(int index);
            public void onBackpressButton();
        }

        /**
         * Must run after setContentView, because findViewById searches the inflated content. A
         * layout without one of these ids would fail with a NullPointerException at the
         * setVisibility calls below.
         */
        public final void bindViews()
        {
        	titleView = (TextView)findViewById(R.id.top_dialog_title);
        	listView = (ListView)findViewById(R.id.top_dialog_items);
        	positiveButton = (Button)findViewById(R.id.top_dialog_positive_button);
        	neutralButton = (Button)findViewById(R.id.top_dialog_neutral_button);
        	negativeButton = (Button)findViewById(R.id.top_dialog_negative_button);
        	neutralDivider = findViewById(R.id.top_dialog_neutral_divider);
        	positiveDivider = findViewById(R.id.top_dialog_positive_divider);
        	
        	// Everything starts hidden, so updateButtons only has to reveal what is configured.
        	titleView.setVisibility(View.GONE);
        	listView.setVisibility(View.GONE);
        	positiveButton.setVisibility(View.GONE);
        	neutralButton.setVisibility(View.GONE);
        	negativeButton.setVisibility(View.GONE);
        	neutralDivider.setVisibility(View.GONE);
        	positiveDivider.setVisibility(View.GONE);
        }
        
        public final void updateButtons()
        {
            Drawable         d   = null;

            if (title != null) {
            	titleView.setText(title);
            	titleView.setVisibility(View.VISIBLE);
            }
            
            if (positiveText != null) { // POSITIVE
            	d = context.getResources().getDrawable(R.drawable.popup_btn_selector);
            	positiveButton.setText(positiveText);
            	positiveButton.setVisibility(View.VISIBLE);
                // The positive divider appears only when a negative button is also set. With only
                // positive and neutral labels, no divider is shown.
                if (negativeText != null) {
                    d = context.getResources().getDrawable(R.drawable.popup_btn_inner_right_selector);
                    positiveDivider.setVisibility(View.VISIBLE);
                }
            }

            if (neutralText != null) { // NEUTRAL
            	d = context.getResources().getDrawable(R.drawable.popup_btn_selector);
            	neutralButton.setText(neutralText);
            	neutralButton.setVisibility(View.VISIBLE);

                // The neutral divider likewise depends only on a negative label being present,
                // whatever the positive label is.
                if (negativeText != null) {
                    if (positiveText != null) {
                        d = context.getResources().getDrawable(R.drawable.popup_btn_inner_mid_selector);
                    } else {
                        d = context.getResources().getDrawable(R.drawable.popup_btn_inner_right_selector);
                    }
                    neutralDivider.setVisibility(View.VISIBLE);
                }
            }

            if (negativeText != null) { // NEGATIVE
            	d = context.getResources().getDrawable(R.drawable.popup_btn_selector);
            	negativeButton.setText(negativeText);
            	negativeButton.setVisibility(View.VISIBLE);

                if (positiveText != null || neutralText != null) {
                    d = context.getResources().getDrawable(R.drawable.popup_btn_inner_left_selector);
                }
            }

            // Any cancel reaches the listener as a negative click with index 0 and then dismisses
            // the dialog. This is set even when no listener exists.
            setOnCancelListener(new OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog)
                {
                    if (buttonClickListener != null) {
                        buttonClickListener.onNegativeButtonClick(0);
                    }

                    dismiss();
                }
            });

            // With no listener set, no click handlers are attached, so the visible buttons neither
            // report nor dismiss the dialog.
            if (buttonClickListener != null) {
            	positiveButton.setOnClickListener(new Button.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                    	// Reads selectedIndex when the button is clicked, so it reports the last
                    	// tapped row, or the constructor's index if no row was tapped.
                    	buttonClickListener.onPositiveButtonClick(CommonListDialog.this.selectedIndex);
                        dismiss();
                    }
                });
            	negativeButton.setOnClickListener(new Button.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    	buttonClickListener.onNegativeButtonClick(0);
                        dismiss();
                    }
                });
            	neutralButton.setOnClickListener(new Button.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    	buttonClickListener.onNeutralButtonClick(0);
                        dismiss();
                    }
                });
            }

            if (items != null) {
            	listView.setVisibility(View.VISIBLE);
            	final CheckableItemAdapter adapter = new CheckableItemAdapter(context, Arrays.asList(items));
            	listView.setAdapter(adapter);
            	listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                    {
                    	// Only the field changes here; notifyDataSetChanged makes the adapter
                    	// rebind rows so the radio check moves to the tapped row. Tapping a row
                    	// neither dismisses the dialog nor calls the listener.
                    	CommonListDialog.this.selectedIndex = position;
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }

        @Override
        public void onCreate(Bundle savedInstanceState)
        {
        	Log.d(TAG, "onCreate()...");
            super.onCreate(savedInstanceState);
            setContentView(R.layout.common_dialog_list);

            // bindViews must come first, because updateButtons uses the view fields it fills.
            bindViews();
            updateButtons();
            // Applied after the views are built, using the value from the constructor or the last
            // setAbleBackpress call.
            setCancelable(cancelable);
        }

        /**
         * Builds row views for the dialog's items. It is an inner class so each row can compare
         * its position with the enclosing dialog's selectedIndex.
         */
        public class CheckableItemAdapter extends ArrayAdapter<CharSequence>
        {
            public final LayoutInflater inflater;

            public CheckableItemAdapter(Context context, List<CharSequence> items) {
                super(context, R.layout.common_dialog_list_item, items);
                inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }

            /**
             * Rebinds the text, the radio check and the layout's selected state on every call. A
             * recycled view therefore never keeps the checked state of the row it showed before.
             */
            private View updateConvertView(View view, int position) {
                final View itemLayout;
                final CharSequence item;
                final TextView itemTextView;
                final boolean isSelected;

                itemLayout = view.findViewById(R.id.top_item_layout);
                item = getItem(position);
                itemTextView = (TextView)view.findViewById(R.id.top_item_message);
                itemTextView.setText(item);
                isSelected = (CommonListDialog.this.selectedIndex == position);
                ((RadioButton)view.findViewById(R.id.top_radio)).setChecked(isSelected);
                itemLayout.setSelected(isSelected);
                return view;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                final View view;

                // Reuses convertView when the ListView offers one. Otherwise it inflates a new row
                // with attachToRoot false, because the ListView attaches the row itself.
                if (convertView != null) {
                    view = updateConvertView(convertView, position);
                } else {
                    view = updateConvertView(inflater.inflate(R.layout.common_dialog_list_item, parent, false), position);
                }

                return view;
            }
        }

        /**
         * The button setters must be called before the dialog is created; a null label keeps that
         * button and its divider hidden.
         */
        public void setPositiveButton(String s)
        {
            positiveText = s;
        }

        public void setNeutralButton(String s)
        {
            neutralText = s;
        }

        public void setNegativeButton(String s)
        {
            negativeText = s;
        }

        public void setOnButtonClickListener(OnButtonClickListener listener)
        {
            buttonClickListener = listener;
        }
        
        /**
         * Stores the flag only; it reaches the dialog through setCancelable in onCreate, so a
         * change made after onCreate is not applied by this method.
         */
        public void setAbleBackpress(boolean bEnable)
        {
        	cancelable = bEnable;
        }
        
        /**
         * onBackpressButton fires on every back press, even when the dialog is not cancelable.
         * When cancelable, super then cancels, and the cancel listener also sends
         * onNegativeButtonClick(0), so one press yields both callbacks.
         */
        @Override
        public void onBackPressed() {
	        if (buttonClickListener != null) {
	        	buttonClickListener.onBackpressButton();
	        }
	        super.onBackPressed();
        }
    }
