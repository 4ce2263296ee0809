/*
 * Tracks EditTexts that must be non-empty and may also have to pass a custom check, and shows one
 * shared error message on fields that fail. Fields are registered with addEditText. checkInvalid
 * validates every field, focuses the first one that fails, and arms the key listeners, so later
 * key presses re-check their field and update its error as the user types.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.UI;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

public class ValidateNonEmptyEditTexts {
	/**
	 * Stays false until checkInvalid runs, so no errors appear while the form is first being
	 * filled in.
	 */
	private boolean validateCalled = false;
	private List<EditTextValidState> editTextMap = new ArrayList<EditTextValidState>();
	private int validColor;
	private int invalidColor;
	private int strokeWidth = 2;
    String requiredFieldMessage;

	public void setIndicator(int validColor, int invalidColor, int strokeWidth) {
		this.validColor = validColor;
		this.invalidColor = invalidColor;
		this.strokeWidth = strokeWidth;
	}

    public ValidateNonEmptyEditTexts(String requiredFieldMessageValue){
        requiredFieldMessage = requiredFieldMessageValue;
    }
	public void addEditText(EditText editText) {
		addEditText(editText, null);
	}

	private EditTextValidState find(EditText editText) {
		for(EditTextValidState e : editTextMap) {
			if(e.editText.equals(editText))
				return e;
		}
		return null;
	}
	public void addEditText(EditText editText, CIValidateContent ciValidateContent) {

		// The same EditText can be added twice; find then returns the first entry.
		editTextMap.add(new EditTextValidState(editText, ciValidateContent));
		clearInvalid(editText);

		editText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if(validateCalled) {
					EditTextValidState e = find(editText);
					if(e.isNotEmptyAndValid())
						clearInvalid(e.editText);
					else
						showInvalid(e.editText);
				}
				// Returning false leaves the key event unconsumed, so the EditText still handles
				// it normally.
				return false;
			}
		});
	}
	public void clearInvalid(EditText editText) {
	    editText.setError(null);
	}
	public void showInvalid(EditText editText) {
        editText.setError(requiredFieldMessage);
	}

	public void setValidState(EditText editText) {
		if (EditTextUtils.isEmpty(editText)) {
			showInvalid(editText);
		} else {
			clearInvalid(editText);
		}
	}

	public void clearAllInvalid() {
		for(EditTextValidState e : editTextMap) {
			clearInvalid(e.editText);
		}
	}
	public boolean checkInvalid(boolean showIndicator) {
		boolean valid = true;
		boolean haveSetFocus = false;
		validateCalled = true;
		for(EditTextValidState e : editTextMap) {
			boolean isOK = e.isNotEmptyAndValid();
			// Fields are checked in the order they were added, so focus goes to the earliest
			// failing one.
			if(!isOK){
				if (!haveSetFocus){
					haveSetFocus = true;
					e.editText.requestFocus();
				}
				valid = false;
			}
			// With showIndicator false, the return value and the focus change still happen, but
			// error markers are left as they are.
			if(showIndicator){
				if(!isOK)
					showInvalid(e.editText);
				else
					clearInvalid(e.editText);
			}
		}
		return valid;
	}

	public static class CIValidateContent {
		/**
		 * The default accepts any content; subclass this and override isValid to add a rule beyond
		 * non-empty.
		 */
		public boolean isValid(EditText editText) { return true; }
	}

	private class EditTextValidState {
		public EditText editText;
		public boolean isEmpty = true;
		public boolean isValid = false;
		public CIValidateContent ciValidateContent = null;

		private EditTextValidState(EditText editText,
				CIValidateContent ciValidateContent) {
			super();
			this.editText = editText;
			this.ciValidateContent = ciValidateContent;
			isNotEmptyAndValid();
		}
		public boolean isNotEmptyAndValid() {
			this.isEmpty = EditTextUtils.isEmpty(editText);
			// Without a validator, only emptiness decides the result.
			this.isValid = true;
			if(this.ciValidateContent != null)
				this.isValid = this.ciValidateContent.isValid(editText);

			return !this.isEmpty && this.isValid;
		}
	}

}
