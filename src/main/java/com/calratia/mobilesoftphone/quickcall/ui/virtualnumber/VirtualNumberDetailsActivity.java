/*
 * Shows one virtual number passed in the intent extra vn_picked. The user can rename it, share it,
 * delete it when it is removable, and mark it as the default number. The activity builds its own
 * two-layer injection graph the same way BaseComponentActivity does, retaining the outer layer
 * across configuration changes, and injects the api and settings services in onCreate. Rename and
 * delete call the api service on an io thread and handle replies on the main thread; their
 * subscriptions are kept so onDestroy can cancel them. The default checkbox saves both a flag and
 * a number through the settings service and copies the saved values into the app configuration.
 */
package com.calratia.mobilesoftphone.quickcall.ui.virtualnumber;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.support.v7.widget.AppCompatTextView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.calratia.mobilesoftphone.androidmobilesoftphone.di.ComponentProvider;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.AppSettings;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.GlobalResult;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ResultVNAdd;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.ApiService;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.SettingsService;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.PhoneNumberFormattingUtil;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.UI.DialogUtils;
import com.calratia.mobilesoftphone.quickcall.QCApplication;
import com.calratia.mobilesoftphone.quickcall.QCConfiguration;
import com.calratia.mobilesoftphone.quickcall.R;
import com.calratia.mobilesoftphone.quickcall.di.DaggerVNDetailsComponent;
import com.calratia.mobilesoftphone.quickcall.di.DaggerVNDetailsComponent_VNDetailsRetainedComponent;
import com.calratia.mobilesoftphone.quickcall.di.VNDetailsComponent;
import com.calratia.mobilesoftphone.quickcall.ui.UIUtils;
import com.calratia.mobilesoftphone.quickcall.widgets.QCCustomDialog;

import javax.inject.Inject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class VirtualNumberDetailsActivity extends AppCompatActivity implements ComponentProvider<VNDetailsComponent> {
  AppCompatCheckedTextView chbUseAsDefault;
  /**
   * Holds the name typed in the rename dialog until the rename reply arrives; it is shown on
   * success and cleared after every reply.
   */
  String tempNewName;
  AppCompatTextView tvNickName;
  TextView tvNumber;

  /**
   * Null when the intent lacks the vn_picked extra; then no text is filled and no listener is
   * attached.
   */
  ResultVNAdd vnDetails;
  AppCompatButton share, delete;
  String TAG = "VirtNumberDtlsAct";

  /**
   * Refers to this activity; set in onCreate and used as the dialog context inside listeners,
   * where this means the listener.
   */
  VirtualNumberDetailsActivity activity;

  private VNDetailsComponent.VNDetailsRetainedComponent retainedComponent;
  private VNDetailsComponent activityComponent;
  /**
   * Kept so onDestroy can unsubscribe a delete request still in flight.
   */
  private Subscription deleteSubscription;
  private Subscription nickSubscription;

  @Inject
  protected ApiService apiService;
  @Inject
  protected SettingsService settingsService;

  @Override
  public VNDetailsComponent getComponent() {
    // Built lazily once; later calls reuse the cached component, and a recreated activity reuses
    // the retained outer layer.
    if (activityComponent == null) {
      retainedComponent = (VNDetailsComponent.VNDetailsRetainedComponent) getLastCustomNonConfigurationInstance();
      if (retainedComponent == null)
        retainedComponent = DaggerVNDetailsComponent_VNDetailsRetainedComponent.builder()
                .applicationComponent(((QCApplication) getApplication()).component())
                .build();

      activityComponent = DaggerVNDetailsComponent.builder()
              .vNDetailsModule(new VNDetailsComponent.VNDetailsModule(this))
              .vNDetailsRetainedComponent(retainedComponent)
              .build();
    }
    return activityComponent;
  }

  @Override
  public Object onRetainCustomNonConfigurationInstance() {
    return retainedComponent;
  }

  @Override
  protected void onDestroy() {
    // Unsubscribing prevents pending api replies from opening dialogs or touching views after the
    // activity is destroyed.
    if (deleteSubscription != null)
      deleteSubscription.unsubscribe();
    if (nickSubscription != null)
      nickSubscription.unsubscribe();
    super.onDestroy();
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Must come before any use of apiService or settingsService, which stay null until injected.
    getComponent().inject(this);

    activity = this;


    setContentView(R.layout.activity_vn_details);
    setTitle("Virtual Number Details");
    tvNickName = (AppCompatTextView) findViewById(R.id.vndetails_name);
    tvNumber = (TextView) findViewById(R.id.vndetails_number);
    chbUseAsDefault = (AppCompatCheckedTextView) findViewById(R.id.vndetails_useasdefaild);
    share = (AppCompatButton) findViewById(R.id.vndetails_share);
    delete = (AppCompatButton) findViewById(R.id.vndetails_delete);
    // Without this extra the screen shows only the bare layout, since everything below depends on
    // vnDetails.
    vnDetails = getIntent().getParcelableExtra("vn_picked");
    if (vnDetails != null) {
      tvNumber.setText(formatNumber(vnDetails));
      tvNickName.setText(vnDetails.nickname());

      // The delete button is hidden for numbers the server marks as not removable.
      if (!vnDetails.isRemovable())
        delete.setVisibility(View.GONE);

      tvNickName.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          final Dialog dlg = new QCCustomDialog(VirtualNumberDetailsActivity.this.activity, R.layout.dialog_vn_change_nickname);
          dlg.show();

          final Button save = (Button) dlg.findViewById(R.id.vn_dlg_save);
          final EditText etNickName = (EditText) dlg.findViewById(R.id.vn_dialog_nickname);

          save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // The dialog closes before the request starts, so a slow reply doesn't keep it on
              // screen.
              dlg.dismiss();

              // Stored in a field so the reply handler in changeNick can show it; changeNick
              // ignores an empty string.
              tempNewName = etNickName.getText().toString();
              changeNick(tempNewName);
            }
          });

          TextView tvNumber = (TextView) dlg.findViewById(R.id.vn_nick_number);
          tvNumber.setText(formatNumber(vnDetails));

          dlg.show();

        }
      });

      final Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.ic_arrow_left);
      Drawable mUpArrow = DrawableCompat.wrap(upArrow);

      final ActionBar actionBar = getSupportActionBar();
      if (actionBar != null) {
        actionBar.setHomeAsUpIndicator(mUpArrow);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.show();
      }

      share.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // The shared text is the localized message, a space, then the number formatted the same
          // way as on screen.
          actionShare(getString(R.string.i_gought_vn) + " " + formatNumber(vnDetails));
        }
      });


      delete.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {

          // Checked again even though the button is hidden for numbers that are not removable.
          if (vnDetails.isRemovable()) {
            final AlertDialog dlg = DialogUtils.showCustomDialog(activity, R.layout.dialog_vn_remove);

            final Button cancel = (Button) dlg.findViewById(R.id.vn_remove_cancel);
            cancel.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                dlg.dismiss();
              }
            });

            final Button confirm = (Button) dlg.findViewById(R.id.vn_rmv_confirm);
            confirm.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {


                if (vnDetails != null) {
                  final QCConfiguration configuration = QCApplication.get().getConfiguration();
                  // The delete request sends the SIP user with formatting removed, together with
                  // the virtual number in E.164 form.
                  final String number = PhoneNumberFormattingUtil.removeFormatting(configuration.getSipUser());

                  // The busy overlay is hidden in the subscriber below, which runs on both success
                  // and error because onErrorReturn turns errors into null.
                  DialogUtils.showOverlayBusyDialog(activity, true);
                  // Because onErrorReturn sits after observeOn, the error dialog is shown on the
                  // main thread; returning null makes the subscriber hide the overlay and skip the
                  // success dialog.
                  deleteSubscription = apiService.deletePrepaidVNService(number, vnDetails.vNumberE164()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).onErrorReturn(new Func1<Throwable, GlobalResult>() {
                    @Override
                    public GlobalResult call(Throwable throwable) {
                      DialogUtils.showSingleButtonDialog(activity, getString(R.string.error), getString(R.string.oops_error), "Ok");
                      Timber.e(throwable, "Error Deleting VN");
                      return null;
                    }
                  }).subscribe(new Action1<GlobalResult>() {
                    @Override
                    public void call(GlobalResult s) {

                      DialogUtils.showOverlayBusyDialog(activity, false);
                      // Both pressing Ok and cancelling the confirmation finish the activity with
                      // RESULT_OK.
                      if (s != null)
                        DialogUtils.showSingleButtonDialogWithEventCancel(activity, null, getString(R.string.vn_removed), "Ok",
                                new DialogUtils.DialogOneButtonClick() {
                                  @Override
                                  public void onDialogButtonClickPositive(int idDialog) {
                                    setResult(RESULT_OK, null);
                                    finish();
                                  }
                                }, new DialogInterface.OnCancelListener() {
                                  @Override
                                  public void onCancel(DialogInterface dialog) {
                                    setResult(RESULT_OK, null);
                                    finish();
                                  }
                                });
                    }
                  });
                }

                // The confirmation dialog is dismissed as soon as the request starts, not when it
                // finishes.
                dlg.dismiss();

              }
            });


            TextView tvVNumbe = (TextView) dlg.findViewById(R.id.vn_dialog_number);
            if (vnDetails != null)
              tvVNumbe.setText(vnDetails.vNumberE164());

            dlg.show();

          }

        }
      });

      // The box starts checked only when both values are non-null and this number equals the
      // configured virtual number, ignoring case.
      if (QCApplication.get().getConfiguration().virtualNumber != null && vnDetails.vNumberE164() != null) {
        if (vnDetails.vNumberE164().equalsIgnoreCase(QCApplication.get().getConfiguration().virtualNumber)) {
          chbUseAsDefault.setChecked(true);
        }
      }
      chbUseAsDefault.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {

          // A checked text view does not toggle itself on click, so the state is flipped here
          // before it is saved. Each click saves the flag and then the number; unchecking stores
          // an empty string as the number.
          chbUseAsDefault.setChecked(!chbUseAsDefault.isChecked());
          saveVNinfoToDB(chbUseAsDefault.isChecked());

          if (!chbUseAsDefault.isChecked()) {
            saveVNinfoToDB("");
          } else {

            if (vnDetails != null)
              saveVNinfoToDB(vnDetails.vNumberE164());
          }
        }
      });
    }
  }

  /**
   * Saves the number for the account email through the settings service on an io thread, then
   * writes the value it emits into configuration.virtualNumber on the main thread.
   */
  void saveVNinfoToDB(final String VN) {
    final QCConfiguration configuration = QCApplication.get().getConfiguration();
    AppSettings appSettings = QCApplication.get().getORM().getNewAppSettings(configuration.Email);
    settingsService.saveVNinfoToDB(VN, appSettings).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
      @Override
      public void call(String s) {
        configuration.virtualNumber = s;
      }
    });
  }

  /**
   * Same flow as the string version, but for the always-use flag, which is copied into
   * configuration.AlwaysUseVirtualNumber.
   */
  void saveVNinfoToDB(final boolean use_as_default) {
    final QCConfiguration configuration = QCApplication.get().getConfiguration();
    AppSettings appSettings = QCApplication.get().getORM().getNewAppSettings(configuration.Email);
    settingsService.saveVNinfoToDB(use_as_default, appSettings).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
      @Override
      public void call(Boolean aBoolean) {
        configuration.AlwaysUseVirtualNumber = aBoolean;
      }
    });
  }


  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    switch (id) {
      // The up arrow finishes with RESULT_OK, the same as the back button.
      case android.R.id.home:
        this.setResult(RESULT_OK, null);
        this.finish();
        break;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onBackPressed() {
    this.setResult(RESULT_OK, null);
    this.finish();
  }

  /**
   * Formats the E.164 number in international style for the region found from the numeric country
   * code. For example, a country code of "0" becomes 1 before the lookup. Any exception, such as
   * parseInt failing on a non-numeric code like "abc", is logged and the raw E.164 string is
   * returned instead.
   */
  String formatNumber(ResultVNAdd r) {
    String s;
    try {
      int cc = Integer.parseInt(r.countryCode());
      //country code 0 is treated as 1
      if (cc == 0)
        cc = 1;

      String iso = PhoneNumberFormattingUtil.getCountryISOFromCC(cc);
      s = PhoneNumberFormattingUtil.getInstance().formatPhoneNumber(r.vNumberE164(), iso, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
    } catch (Exception e) {
      Log.e(TAG, "formatNumber", e);
      s = r.vNumberE164();
    }

    return s;
  }

  /**
   * An empty name is ignored. Errors become null through onErrorReturn, and the subscriber treats
   * null as failure and shows the error dialog; on success the label takes tempNewName. This is
   * only reachable when vnDetails is set, because the rename listener is attached only then.
   */
  void changeNick(String nick) {
    if (nick.length() > 0) {
      String number = vnDetails.vNumberE164();
      nickSubscription = apiService.updateCustomerPrepaidVNServiceNickname(number, nick).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).onErrorReturn(new Func1<Throwable, GlobalResult>() {
        @Override
        public GlobalResult call(Throwable throwable) {

          return null;
        }
      }).subscribe(new Action1<GlobalResult>() {
        @Override
        public void call(GlobalResult globalResult) {
          if (globalResult == null)
            DialogUtils.showSingleButtonDialog(activity, getString(R.string.error), getString(R.string.oops_error), "Ok");
          else {
            // tempNewName is shared by all renames; if an earlier reply has already cleared it,
            // the label is left unchanged.
            if (tempNewName != null)
              tvNickName.setText(tempNewName);
          }

          tempNewName = null;
        }
      });
    }
  }


  /**
   * Hands the text to the shared UI helper, which is passed this activity as its context.
   */
  void actionShare(String ShareText) {
    UIUtils.actionShare(this, ShareText);
  }


}
