/*
 * Holds one playlist filter rule (field, operation, value, required), read from XML node
 * attributes or given directly, and builds its editing view. getView inflates the layout once,
 * then wires a field spinner, an operation spinner and a value widget chosen by the field's
 * TrackDatabase type; reset drops the view so the next call rebuilds it. Each rule switches
 * between an expanded editor and a summary button: refreshOthers expands this rule and collapses
 * its siblings, and updateText saves the widgets into value and required before showing the
 * summary. The label arrays are static, loaded once and shared by all instances.
 */
package com.valrezo.iSyncr;

import android.content.Context;
import android.text.InputType;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.util.Calendar;
import java.util.Date;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class FilterCondition {
    /*
     * Key (for XML) --> Label (in UI)
     */
	public static String[] fieldLabels = null;
	/**
	 * Parallel to fieldLabels: index i in one names the same field as index i in the other, which
	 * getFieldKey, getFieldLabel and the field spinner rely on. Both stay null until
	 * getFieldLabels first runs.
	 */
	public static String[] fieldKeys = null;
	public static String[] operationLabels = null;
	public static String[] operationKeys = null;
	
	/**
	 * Operation keys per field type; setupOperations picks one array and the operation spinner
	 * lists it in this order.
	 */
	public static final String[] numericOperations = { "is", "isGreater", "isLess" };
	public static final String[] booleanOperations = { "is", "isNot" };
	public static final String[] dateOperations = { "isGreater", "isLess" };
	public static final String[] textOperations = { "is", "contains", "doesNotContain" };
    /**
     * Filled together by setupOperations with equal lengths, so label i is shown for key i.
     */
    public String[] operations;
    public String[] operationDisplayLabels;
    
    public String field, operation, value;
    public boolean required;
    
    public View rootView = null;
    public LinearLayout detailsLayout = null;
    public Button summaryButton = null;
    /**
     * Stays -1 until getView sets it from the field's type; readFromView, formatValue and
     * updateText branch on it.
     */
    public int inputType = -1;
    Context context = null;
    public Playlist owner = null;
    /**
     * Decides whether getView first shows the rule expanded or as a summary; reset sets it back to
     * true.
     */
    public boolean editing = true;
    
    /**
     * All four attributes must exist, because a missing one makes getNamedItem return null and
     * getNodeValue then fails. required is true only for the exact text "true".
     */
    public FilterCondition(Node node) {
    	NamedNodeMap map = node.getAttributes();
    	
    	required = map.getNamedItem("required").getNodeValue().equals("true");
    	field = map.getNamedItem("field").getNodeValue();
    	operation = map.getNamedItem("operation").getNodeValue();
    	value = map.getNamedItem("value").getNodeValue();
    }
    
    public FilterCondition(boolean required, String field, String operation, String value) {
        setValues(required, field, operation, value);
    }
    
    /**
     * Clears the view references so the next getView inflates a new layout; the rule's own values
     * are kept.
     */
    public void reset() {
    	rootView = null;
        detailsLayout = null;
        summaryButton = null;
        context = null;
        editing = true;
    }
    
    private void setValues(boolean required, String field, String operation, String value) {
    	this.required = required;
        this.field = field;
        this.operation = operation;
        this.value = value;
    }
    
    public void updateText() {
        if (summaryButton != null) {
            // Pulls value and required from the widgets first, so the summary matches what was
            // just entered.
            readFromView();
            summaryButton.setVisibility(View.VISIBLE);
            detailsLayout.setVisibility(View.GONE);

            String fieldName = getFieldLabel(field);
            String operationName = getOperationLabel(operation);
            String formatValue = formatValue(value);

            // Japanese order puts the value before the operation (field, value, operation); the
            // other branch gives field, operation, value.
            if(com.valrezo.tools.LocaleFlags.isJapanese)
            {
                // Yes/no rules show only true or false: operation "is" picks the true label and
                // any other operation the false one, and the stored value is not shown.
                if (inputType == 3) {
                    String pvalue = "";
                    if (operation.equals("is")) {
                        pvalue = context.getString(StringIds.trueLabel);
                    } else {
                        pvalue = context.getString(StringIds.falseLabel);
                    }
                    summaryButton.setText(fieldName + " = " + pvalue);
                } else {
                    summaryButton.setText(fieldName + " " + formatValue + " " + operationName);
                }

            } else {

                // Format depending on field type..
                if (inputType == 3) {
                    String pvalue = "";
                    if (operation.equals("is")) {
                        pvalue = context.getString(StringIds.trueLabel);
                    } else {
                        pvalue = context.getString(StringIds.falseLabel);
                    }
                    summaryButton.setText(fieldName + " = " + pvalue);
                } else {
                    summaryButton.setText(fieldName + " " + operationName + " " + formatValue);
                }
            }
        }
    }
    
    /**
     * Builds the view only on the first call; later calls return the cached view and ignore their
     * arguments until reset.
     */
    public View getView(Context context, Playlist owner) {
        if (rootView == null) {
        	this.owner = owner;
        	this.context = context;
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rootView = inflater.inflate(LayoutIds.filterCondition, null);
            // Must run before setInputType below, whose operation spinner setup looks up each key
            // in operationKeys.
            loadLabels();
            setupFieldSpinner();
            setInputType(TrackDatabase.getFieldType(TrackDatabase.toColumnName(field)));
            
            summaryButton = (Button) rootView.findViewById(ViewIds.summaryButton);
            detailsLayout = (LinearLayout) rootView.findViewById(ViewIds.detailsLayout);
  
            // Setup the type stuff.
            setupType(inputType); 
            ((CheckBox) rootView.findViewById(ViewIds.requiredCheckBox)).setChecked(required);
            summaryButton.setOnClickListener(new ExpandRuleClickListener(this));
            
            if (editing) {
                refreshOthers();
            } else {
                updateText();
            }
        }
        return rootView;
    }

    /**
     * Expands this rule and collapses each other rule through updateText, which also saves their
     * widget contents. owner is set only by getView, so this needs getView first; siblings with no
     * view stay unchanged.
     */
    final void refreshOthers() {
        for (FilterCondition condition : owner.items) {
            if (condition == this) {
                // Show
                summaryButton.setVisibility(View.GONE);
                detailsLayout.setVisibility(View.VISIBLE);
            } else {
                // Hide
                condition.updateText();
            }
        }
    }
    
    /**
     * Needs rootView. A yes/no rule always stores "1" because its true or false meaning is held by
     * the operation, a date rule stores the picker date as seconds, and other types take the text
     * box; trim turns " 42 " into "42".
     */
    public void readFromView() {
    	// Get new value
    	if (inputType == 3) {
    		value = "1";
    	} else if (inputType == 2) {
    		value = getPickerTimestamp((DatePicker) rootView.findViewById(ViewIds.datePicker));
    	} else {
            value = ((EditText) rootView.findViewById(ViewIds.valueText)).getText().toString();
        }
    	
    	value = value.trim();
    	
    	required = ((CheckBox) rootView.findViewById(ViewIds.requiredCheckBox)).isChecked();
    }

    /**
     * value is seconds since the epoch, multiplied by 1000 for Calendar, so "90" becomes 90000 ms.
     * Anything Long.parseLong rejects, null included, falls back to the current time.
     */
    private static void setPickerDate(String value, DatePicker picker) {
        Long unixTimestamp = 0l;

        try {
            unixTimestamp = Long.parseLong(value);
        } catch (Throwable t) {
            unixTimestamp = Calendar.getInstance().getTimeInMillis() / 1000;
        }

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(unixTimestamp * 1000L);

        int y = cal.get(Calendar.YEAR);
        int m = cal.get(Calendar.MONTH);
        int d = cal.get(Calendar.DAY_OF_MONTH);
        try {
            picker.updateDate(y, m, d);
        } catch (Exception ex) {
            // Fall back to today's date if the stored one cannot be shown.
            unixTimestamp = Calendar.getInstance().getTimeInMillis() / 1000;

            cal = Calendar.getInstance();
            cal.setTimeInMillis(unixTimestamp * 1000L);

            y = cal.get(Calendar.YEAR);
            m = cal.get(Calendar.MONTH);
            d = cal.get(Calendar.DAY_OF_MONTH);
            picker.updateDate(y, m, d);
        }
    }

    private static String getPickerTimestamp(DatePicker picker) {
		// Convert year month and day to unix timestamp
        int y = picker.getYear();
        int m = picker.getMonth();
        int d = picker.getDayOfMonth();

        // getInstance starts at now and set(y, m, d) changes only the date, so the result keeps
        // the current time of day. Months are zero-based in both DatePicker and Calendar, and the
        // division drops the milliseconds.
        Calendar cal = Calendar.getInstance();
        cal.set(y, m, d);

        return "" + (cal.getTimeInMillis() / 1000);
    }

    /**
     * The adapter shows fieldLabels while the loop finds the stored field's position in fieldKeys,
     * so both arrays must share one order. If no key matches, no selection call is made.
     */
    private void setupFieldSpinner() {
        Spinner spinner = (Spinner) rootView
            .findViewById(ViewIds.fieldSpinner);

        
        spinner.setOnTouchListener(new RuleTouchListener(this));
        
        spinner.setOnItemSelectedListener(new FieldSelectedListener(this));

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
                android.R.layout.simple_spinner_item, getFieldLabels(context));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);

        int index = 0;
        for (String key : getFieldKeys()) {
            if (key.equals(field)) {
                spinner.setSelection(index);
                break;
            }
            index++;
        }
    }
    
    /**
     * Builds the choices from the field's type rather than inputType, then selects the stored
     * operation; if that operation isn't offered, for example "contains" on a numeric field, no
     * selection call is made.
     */
    private void setupOperationSpinner() {
        Spinner spinner = (Spinner) rootView
            .findViewById(ViewIds.operationSpinner);

        spinner.setOnTouchListener(new HideKeyboardTouchListener(this));
        spinner.setOnItemSelectedListener(new OperationSelectedListener(this));

        setupOperations(field);
        
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
                android.R.layout.simple_spinner_item, operationDisplayLabels);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        
        int index = 0;
        for (String operation : this.operations) {
            if (operation.equals(this.operation)) {
                spinner.setSelection(index);
                break;
            }
            index++;
        }
    }

    /**
     * position indexes fieldKeys directly because the adapter lists fieldLabels in the same order.
     * The new type rebuilds the operation spinner but leaves value as it was.
     */
    void onFieldSelected(AdapterView parent, View view, int position, long id) {
        field = fieldKeys[position];
        setInputType(TrackDatabase.getFieldType(TrackDatabase.toColumnName(field)));
    }
    
    /**
     * After the type setup, loads the stored value into the widget that type shows: text box for
     * types 0 and 1, date picker for 2, nothing for yes/no.
     */
    private void setupType(int type) {
        setInputType(type);

        setupOperationSpinner();

        EditText editText = (EditText) rootView.findViewById(ViewIds.valueText);

        DatePicker datePicker = (DatePicker) rootView.findViewById(ViewIds.datePicker);

        switch(inputType) {
            case 0:
            case 1: {
                editText.setText(value);
                break;
            }

            case 2: {
                setPickerDate(value, datePicker);
                break;
            }

            default: {
                break;
            }
        }
    }

    // Field types: 0 text, 1 number, 2 date, 3 yes/no.
    private void setInputType(int inputType) {
        // Shows only the widget the type needs and rebuilds the operation spinner; an unknown code
        // leaves the widgets as they were.
        this.inputType = inputType;

        setupOperationSpinner();

        AutoCompleteTextView editText = (AutoCompleteTextView) rootView.findViewById(ViewIds.valueText);

        DatePicker datePicker = (DatePicker) rootView.findViewById(ViewIds.datePicker);

        switch(this.inputType) {
            case 0: {
                editText.setVisibility(View.VISIBLE);
                editText.setInputType(InputType.TYPE_CLASS_TEXT);

                datePicker.setVisibility(View.GONE);

                // The finally releases the database even if createValueAdapter throws.
                TrackDatabase.acquire();
                try {
                    editText.setAdapter(TrackDatabase.createValueAdapter(context, field));
                    // The other types set the threshold to 25, so their dropdown opens only after
                    // 25 typed characters, while text fields use this low threshold.
                    editText.setThreshold(0);
                } finally {
                    TrackDatabase.release();
                }
                break;
            }

            case 1: {
                editText.setVisibility(View.VISIBLE);
                editText.setInputType(InputType.TYPE_CLASS_PHONE);

                editText.setThreshold(25);

                datePicker.setVisibility(View.GONE);
                break;
            }

            case 2: {
                editText.setVisibility(View.GONE);

                datePicker.setVisibility(View.VISIBLE);

                editText.setThreshold(25);
                break;
            }

            case 3: {
                editText.setVisibility(View.GONE);

                datePicker.setVisibility(View.GONE);

                editText.setThreshold(25);
                break;
            }

            default: {
                break;
            }
        }
    }

    /**
     * Loads labels and keys together from the first Context passed; later calls reuse those arrays
     * and ignore the argument.
     */
    public static String[] getFieldLabels(Context context) {
    	if (fieldLabels == null) {
    		fieldLabels = context.getResources().getStringArray(ResArrays.fieldLabels);
    		fieldKeys = context.getResources().getStringArray(ResArrays.fieldKeys);
    	}
    	return fieldLabels;
    }

    /**
     * Returns null for an unknown label; fieldLabels must already be loaded through
     * getFieldLabels.
     */
    public static String getFieldKey(String label) {
    	int index = 0;
    	for (String fieldLabel : fieldLabels) {
    		if (fieldLabel.equals(label)) {
    			return fieldKeys[index];
    		}
    		index++;
    	}
    	return null;
    }
    public static String[] getFieldKeys() {
    	return fieldKeys;
    }
    
    private String formatValue(String v) {
    	String value = v;
    	if (inputType == 3) {
    		if (operation.equals("is")) {
    			value = "Is True";
    		} else {
    			value = "Is False";
    		}
    	} else if (inputType == 2) {
    		// Uses the device's date format; a value that isn't a whole number makes
    		// Long.parseLong throw NumberFormatException.
    		java.text.DateFormat df = DateFormat.getDateFormat(context);
    		// Stored value is in seconds.
    		value = df.format(new Date(Long.parseLong(value) * 1000L));
    	}
    	return value;
    }
    
    /**
     * Looks up by position in the parallel arrays; an unknown key gives an empty label, leaving a
     * gap in the summary.
     */
    private String getFieldLabel(String key) {
    	int index = 0;
    	for (String fieldKey : fieldKeys) {
    		if (fieldKey.equals(key)) {
    			return fieldLabels[index];
    		}
    		index++;
    	}
    	return "";
    }
    
    private String getOperationLabel(String key) {
    	int index = 0;
    	for (String operationKey : operationKeys) {
    		if (operationKey.equals(key)) {
    			return operationLabels[index];
    		}
    		index++;
    	}
    	return "";
    }
    
    /**
     * Loaded once and shared like the field labels, and getView calls this before anything reads
     * operationKeys.
     */
    private void loadLabels() {
    	if (operationLabels == null) {
    		operationLabels = context.getResources().getStringArray(ResArrays.operationLabels);
    		operationKeys = context.getResources().getStringArray(ResArrays.operationKeys);
    	}
    }
    
    /**
     * Type codes 1 to 3 pick numeric, date or yes/no operations; 0 and any other code keep the
     * text list. A type 1 field, for instance, gets is, isGreater and isLess with three labels
     * from the operation arrays.
     */
    private void setupOperations(String field) {
    	String[] op = textOperations;
    	
    	int type = TrackDatabase.getFieldType(TrackDatabase.toColumnName(field));
    	
    	switch (type) {
    	case 1:
    		op = numericOperations;
    		break;
        case 2:
            op = dateOperations;
    		break;
    	case 3:
    		op = booleanOperations;
    		break;
    	default:
    		break;
    	}
    	operations = op;
    	operationDisplayLabels = new String[op.length];
    	
    	// Fixed labels, paired by position with "is" and "isNot" in booleanOperations.
    	if (type == 3) {
    		operationDisplayLabels[0] = "Yes";
    		operationDisplayLabels[1] = "No";
    	} else {
    		int index = 0;
    		for (String item : operations) {
    			operationDisplayLabels[index] = getOperationLabel(item);
    			index++;
    		}
    	}
    }
}
