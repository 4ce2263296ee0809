/*
 * Asks the user for a first and last name and, if either is given, sends both to the
 * UpdateNameOnAccount web method for the customer id taken from the launching intent. The activity
 * finishes with RESULT_OK and the names as extras when the call succeeds, when both fields are
 * empty, or when the user skips. A failed call shows a dialog or toast and keeps the activity open
 * so the user can retry or skip.
 */
package com.calratia.mobilesoftphone.quickcall.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calratia.mobilesoftphone.androidmobilesoftphone.WebService.WebMethodJsonAsync;
import com.calratia.mobilesoftphone.androidmobilesoftphone.WebService.WebServiceException;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ResponseMessageBase;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.UpdateNameOnAccount;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.UpdateNameOnAccountResponse;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.UI.DialogUtils;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.UI.FullScreenActivity;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.UI.SetAlphaUtils;
import com.calratia.mobilesoftphone.quickcall.QCApplication;
import com.calratia.mobilesoftphone.quickcall.R;

public class EnterNameActivity extends FullScreenActivity {

    TextView textViewSubmit;
    TextView textViewSkip;
    EditText editTextFirstName;
    EditText editTextLastName;

    /**
     * Defaults to 0 when the launching intent has no customer id extra.
     */
    int CustId;
    /**
     * Start empty, so skipping straight away returns empty names; after a failed submit, skip
     * returns the names that were typed.
     */
    String FirstName = "";
    String LastName = "";

    /**
     * A concrete subclass gives the web call a non-generic Class to deserialize the response into.
     */
    @SuppressWarnings("unused")
    public class ListCustomObjectBase extends ResponseMessageBase<UpdateNameOnAccountResponse> {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CustId = getIntent().getIntExtra("com.calratia.mobilesoftphone.quickcall.custid", 0);

        setContentView(R.layout.activity_enter_name);

        textViewSubmit = (TextView) findViewById(R.id.textViewSubmit);
        // Returning false lets the touch continue on to click handling; the listener only dims the
        // view while pressed.
        textViewSubmit.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                SetAlphaUtils.reduceAlphaOnTouch(v, event);
                return false;
            }
        });
        textViewSkip = (TextView) findViewById(R.id.textViewSkip);
        textViewSkip.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                SetAlphaUtils.reduceAlphaOnTouch(v, event);
                return false;
            }
        });
        editTextFirstName = (EditText) findViewById(R.id.editTextFirstName);
        editTextLastName = (EditText) findViewById(R.id.editTextLastName);
        editTextFirstName.requestFocus();
    }

    public void OnClickSubmit(View view) {
        FirstName = editTextFirstName.getText().toString();
        LastName = editTextLastName.getText().toString();
        // With both fields blank no request is sent; with only one filled, the other is sent as an
        // empty string.
        if (FirstName.isEmpty() && LastName.isEmpty()) {
            gotoApp();
        } else {
            UpdateNameOnAccount unoa = new UpdateNameOnAccount();
            // Prepares the request before the name fields are set.
            QCApplication.get().PrepareWebRequest(unoa);
            unoa.FirstName = FirstName;
            unoa.LastName = LastName;
            unoa.CustID = CustId;

            WebMethodJsonAsync<UpdateNameOnAccount, ListCustomObjectBase> wm = new WebMethodJsonAsync<>();
            wm.setLogJson(true);
            wm.CallWebservice(this, "UpdateNameOnAccount", UpdateNameOnAccount.class, unoa, ListCustomObjectBase.class, false, "", "", new WebMethodJsonAsync.CallWebMethodJsonAsync<ListCustomObjectBase>() {
                @Override
                public void onWebMethodResultsUIThread(ListCustomObjectBase result) {
                    if (result.IsException) {
                        DialogUtils.showSingleButtonDialog(EnterNameActivity.this, getString(R.string.error), result.ExceptionMessage, getString(R.string.OK));
                    } else {
                        gotoApp();
                    }
                }

                @Override
                public void onWebMethodExceptionUIThread(Exception e) {
                    DialogUtils.Toast(EnterNameActivity.this, e.getMessage());
                }

                @Override
                public void onWebMethodExceptionUIThread(WebServiceException e) {
                    DialogUtils.Toast(EnterNameActivity.this, e.getMessage());
                }
            });

        }
    }

    public void OnClickSkip(View view) {
        gotoApp();
    }

    /**
     * Hands back the names currently held, which are empty unless a submit read them from the
     * fields.
     */
    private void gotoApp() {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("com.calratia.mobilesoftphone.quickcall.firstname", FirstName);
        resultIntent.putExtra("com.calratia.mobilesoftphone.quickcall.lastname", LastName);
        setResult(RESULT_OK, resultIntent);
        finish();
    }

}
