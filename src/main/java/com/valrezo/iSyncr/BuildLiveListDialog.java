/*
 * Edits the activity's live list in a dialog with three pages, which are views inside one layout
 * and are shown one at a time. One action button is labelled with StringIds.NEXT on page one and
 * StringIds.CREATE on page three. The layout lives on the activity and can be reused, so the
 * fields are filled from liveList and the buttons are wired only when this dialog inflates it.
 * SaveClickListener and DismissClickListener both receive this dialog. showFirstPage must run
 * before the other two show methods, because it looks up and caches the page views they toggle.
 */
package com.valrezo.iSyncr;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

public class BuildLiveListDialog extends Dialog
{
  final BuildLiveListActivity activity;
  /**
   * Holds 1, 2 or 3, set by each show method to the page now visible.
   */
  int currentPage = 1;
  private View firstPage = null;
  private View secondPage = null;
  private View thirdPage = null;
  /**
   * Assigned only in the inflate branch of onCreate; showFirstPage and showThirdPage set its text.
   */
  private Button actionButton = null;

  public BuildLiveListDialog(BuildLiveListActivity activity, Context context)
  {
    super(context);
    this.activity = activity;
  }

  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    EditText nameField;
    Spinner limitBySpinner;
    ArrayAdapter limitByAdapter;
    Spinner sortBySpinner;
    ArrayAdapter sortByAdapter;
    CheckBox ascendingCheck;
    EditText limitField;
    Button cancelButton;
    // The layout is kept on the activity. A dialog inflates it anew when none is held or the held
    // one is in an earlier dialog's window, whose buttons still call that earlier dialog.
    if (this.activity.dialogLayout == null || this.activity.dialogLayout.getParent() != null)
    {
      LayoutInflater inflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      this.activity.dialogLayout = ((LinearLayout)inflater.inflate(LayoutIds.BUILD_LIVE_LIST_DIALOG, null));
      // Fields are filled from liveList on each inflate.
      nameField = (EditText)this.activity.dialogLayout.findViewById(ViewIds.NAME);
      // Concatenating with an empty string turns any value into text, so a null name shows as
      // "null".
      nameField.setText("" + this.activity.liveList.name);
      limitBySpinner = (Spinner)this.activity.dialogLayout.findViewById(ViewIds.LIMIT_BY);
      limitByAdapter = new ArrayAdapter(this.activity, android.R.layout.simple_spinner_item, this.activity.liveList.getLimitLabels(this.activity));
      limitByAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      limitBySpinner.setAdapter(limitByAdapter);
      // The index from liveList must fall within the labels handed to this adapter; sortByIndex
      // and the field labels below follow the same rule.
      limitBySpinner.setSelection(this.activity.liveList.limitByIndex());
      sortBySpinner = (Spinner)this.activity.dialogLayout.findViewById(ViewIds.SORT_BY);
      sortByAdapter = new ArrayAdapter(this.activity, android.R.layout.simple_spinner_item, FilterCondition.getFieldLabels(this.activity));
      sortByAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      sortBySpinner.setAdapter(sortByAdapter);
      sortBySpinner.setSelection(this.activity.liveList.sortByIndex());
      ascendingCheck = (CheckBox)this.activity.dialogLayout.findViewById(ViewIds.ASCENDING);
      ascendingCheck.setChecked(this.activity.liveList.ascending);
      limitField = (EditText)this.activity.dialogLayout.findViewById(ViewIds.LIMIT);
      limitField.setText("" + this.activity.liveList.limit);
      this.actionButton = ((Button)this.activity.dialogLayout.findViewById(ViewIds.CREATE_BUTTON));
      this.actionButton.setOnClickListener(new SaveClickListener(this));
      cancelButton = (Button)this.activity.dialogLayout.findViewById(ViewIds.CANCEL_BUTTON);
      cancelButton.setOnClickListener(new DismissClickListener(this));
    }
    // Page one is shown on every create, even when a reused layout was last left on another page.
    showFirstPage();
    setContentView(this.activity.dialogLayout);
    setTitle(StringIds.TITLE);
    // The width is set after setContentView so that the dialog window spans its parent's full
    // width instead of wrapping its content.
    WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
    layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
    getWindow().setAttributes(layoutParams);
  }

  final void showFirstPage()
  {
    this.currentPage = 1;
    this.firstPage = this.activity.dialogLayout.findViewById(ViewIds.FIRST_PAGE);
    this.secondPage = this.activity.dialogLayout.findViewById(ViewIds.SECOND_PAGE);
    this.thirdPage = this.activity.dialogLayout.findViewById(ViewIds.THIRD_PAGE);
    this.firstPage.setVisibility(View.VISIBLE);
    this.secondPage.setVisibility(View.GONE);
    this.thirdPage.setVisibility(View.GONE);
    this.actionButton.setText(StringIds.NEXT);
  }

  /**
   * Leaves the action button's text unchanged, whichever page came before.
   */
  final void showSecondPage()
  {
    this.currentPage = 2;
    this.firstPage.setVisibility(View.GONE);
    this.secondPage.setVisibility(View.VISIBLE);
    this.thirdPage.setVisibility(View.GONE);
  }

  final void showThirdPage()
  {
    this.currentPage = 3;
    this.firstPage.setVisibility(View.GONE);
    this.secondPage.setVisibility(View.GONE);
    this.thirdPage.setVisibility(View.VISIBLE);
    this.actionButton.setText(StringIds.CREATE);
  }
}
