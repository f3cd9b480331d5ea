/*
 * Shows the account screen: email, payment cards, Nectar loyalty card, marketing opt-in and a
 * logout button. Tapping a section while signed out stores that section in a pending action and
 * opens the login dialog. After a successful login, onActivityResult opens the stored section's
 * dialog. Small listener classes handle the dialog buttons and share the package-visible fields
 * selectedCardIndex, nectarCardNumber and marketingOptIn. Profile changes go through sendToServer,
 * which runs the update on a new thread that posts its results back through runOnUiThread.
 */
package com.alnolia.magreader.ui.details;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.alnolia.magreader.IntentResultCode;
import com.alnolia.magreader.MagReaderApplication;
import com.alnolia.magreader.R;
import com.alnolia.magreader.helpers.PersonManager;
import com.alnolia.magreader.helpers.PrefKey;
import com.alnolia.magreader.helpers.PrefManager;
import com.alnolia.magreader.model.Card;
import com.alnolia.magreader.model.CardCache;
import com.alnolia.magreader.model.MainMenuItem;
import com.alnolia.magreader.slapi.model.Person;
import com.alnolia.magreader.ui.account.LoginDialogFragment;
import com.alnolia.magreader.ui.components.AlnoliaEditText;
import com.alnolia.magreader.ui.components.AlnoliaSpinnerButton;
import com.alnolia.magreader.ui.components.AlnoliaTextView;
import com.alnolia.magreader.util.Logger;
import com.alnolia.magreader.util.Utils;
import com.alnolia.magreader.helpers.NetworkUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class SettingsMyAccountFragment extends MasterFragment implements OnClickListener {
   private static final String TAG = "SettingsMyAccountFragment";
   private AlnoliaTextView emailView;
   private LinearLayout paymentLayout;
   private LinearLayout nectarLayout;
   private AlnoliaTextView nectarSubtitleView;
   private AlnoliaTextView nectarNumberView;
   private AlnoliaTextView nectarBalanceView;
   private LinearLayout communicationsLayout;
   /**
    * Shows a spinner while a logout request runs, and is enabled only while someone is signed in.
    */
   AlnoliaSpinnerButton logoutButton;
   /**
    * A new instance is created for each logout tap and passed to the API adapter.
    */
   ApiEventListener logoutCallback;
   private LoginReceiver loginRefreshReceiver;
   /**
    * Unmasked Nectar number. updateNectarViews fills it from the stored person, and the Nectar
    * dialog listeners overwrite it before sending.
    */
   String nectarCardNumber;
   /**
    * Opt-in state as last loaded from the person or set by the communications dialog; it is
    * compared with the checkbox so unchanged updates are skipped.
    */
   boolean marketingOptIn;
   /**
    * Section to open after the login dialog returns. NONE means no login is in progress, and every
    * activity result resets it to NONE.
    */
   private SettingsAction pendingAction;
   /**
    * Row checked in the card chooser, read by the delete and set-default listeners.
    */
   int selectedCardIndex;

   public SettingsMyAccountFragment() {
   }

   @Override
   protected String getTitle() {
      return MagReaderApplication.getAppContext().getResources().getString(R.string.fragment_myaccount_title);
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Starts with no pending section so the first guarded tap can open the login dialog.
      this.pendingAction = SettingsAction.NONE;
      this.e(true);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      super.onCreateView(inflater, container, savedInstanceState);
      Logger.logMessage(TAG, "**** onCreateView");
      View view = inflater.inflate(R.layout.fragment_settings_myaccount, container, false);
      // The three sections and the logout button all send clicks to this fragment's onClick, which
      // switches on the view id.
      this.paymentLayout = (LinearLayout)view.findViewById(R.id.settings_payment);
      this.paymentLayout.setOnClickListener(this);
      this.nectarLayout = (LinearLayout)view.findViewById(R.id.settings_nectar);
      this.nectarLayout.setOnClickListener(this);
      this.nectarSubtitleView = (AlnoliaTextView)view.findViewById(R.id.settings_subtitle_nectar);
      this.nectarNumberView = (AlnoliaTextView)view.findViewById(R.id.settings_number_nectar);
      this.nectarBalanceView = (AlnoliaTextView)view.findViewById(R.id.settings_balance_nectar);
      this.communicationsLayout = (LinearLayout)view.findViewById(R.id.settings_communications);
      this.communicationsLayout.setOnClickListener(this);
      this.emailView = (AlnoliaTextView)view.findViewById(R.id.settings_email);
      this.logoutButton = (AlnoliaSpinnerButton)view.findViewById(R.id.settings_logout_button);
      this.logoutButton.setOnClickListener(this);
      this.refreshViews();
      return view;
   }

   @Override
   public void onStart() {
      super.onStart();
      // A new receiver is created on each start and unregistered in onStop, so login broadcasts
      // refresh the screen only while the fragment is started.
      this.loginRefreshReceiver = new LoginReceiver(this);
      LocalBroadcastManager.getInstance(this.getActivity()).registerReceiver(this.loginRefreshReceiver, new IntentFilter("com.alnolia.magreader.SERVICE_LOGIN"));
   }

   @Override
   public void onStop() {
      super.onStop();
      LocalBroadcastManager.getInstance(this.getActivity()).unregisterReceiver(this.loginRefreshReceiver);
   }

   @Override
   protected void reloadContent() {
   }

   @Override
   protected int getResultCount() {
      return -1;
   }

   @Override
   public MainMenuItem getNavigationItem() {
      return MainMenuItem.MY_ACCOUNT;
   }

   /**
    * Shows the masked Nectar number and a balance line when the stored person has a non-empty card
    * number, otherwise only the subtitle. It also caches the unmasked number for the Nectar
    * dialogs. Does nothing before onCreateView has found the views.
    */
   private void updateNectarViews() {
      if(this.nectarLayout != null) {
         Person p = PersonManager.getPerson();
         if(p != null && !TextUtils.isEmpty(p.nectarCard)) {
            p.dump();
            this.nectarCardNumber = p.nectarCard;
            String info = Utils.maskCardNumber(p.nectarCard);
            this.nectarSubtitleView.setVisibility(8);
            this.nectarNumberView.setVisibility(0);
            this.nectarNumberView.setText(info);
            if(p.isNectarLinked) {
               this.nectarBalanceView.setVisibility(0);
               // The second format argument sets the plural suffix: a balance of 1 gives an empty
               // suffix, and any other value, including 0, gives "s".
               this.nectarBalanceView.setText(Html.fromHtml(this.getResources().getString(R.string.settings_nectar_balance, new Object[]{Long.valueOf(p.nectarBalance), Long.valueOf(p.nectarBalance) == 1L?"":"s"})));
            } else {
               // A stored card that is not linked still shows the balance line, with a not-linked
               // message in place of the points.
               this.nectarBalanceView.setVisibility(0);
               this.nectarBalanceView.setText(this.getResources().getString(R.string.settings_nectar_not_linked));
            }
         } else {
            this.nectarSubtitleView.setVisibility(0);
            this.nectarNumberView.setVisibility(8);
            this.nectarBalanceView.setVisibility(8);
         }

      }
   }

   @Override
   protected void onConnectivityChanged(boolean connected, boolean wifi) {
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent extras) {
      // 103 is the request code handed to the login dialog
      if(requestCode == 103 && resultCode == IntentResultCode.INTENT_RESULT_LOGIN_OK.getCode()) {
         // Refreshes first so the email, logout and Nectar views reflect the new session before a
         // dialog opens over them.
         this.refreshViews();
         // The stored section opens only if a session now exists.
         if(PersonManager.isLoggedIn() && this.pendingAction != SettingsAction.NONE) {
            if(this.pendingAction == SettingsAction.FOR_COMMUNICATION_SETTINGS) {
               this.showCommunicationsDialog();
            } else if(this.pendingAction == SettingsAction.FOR_PAYMENT_SETTINGS) {
               this.showPaymentCards();
            } else if(this.pendingAction == SettingsAction.FOR_NECTAR_SETTINGS) {
               this.showNectarDialog();
            }
         }
      }

      // Cleared for every request code and result, including cancelled logins, so a later tap can
      // start a new login.
      this.pendingAction = SettingsAction.NONE;
   }

   @Override
   public void onClick(View v) {
      // Each section tap opens its dialog directly, or goes through the login dialog via
      // startGuardedAction when the user is signed out.
      int id = v.getId();
      if(id == R.id.settings_payment) {
         if(!PersonManager.isLoggedIn()) {
            this.startGuardedAction(SettingsAction.FOR_PAYMENT_SETTINGS);
         } else {
            this.showPaymentCards();
         }
      } else if(id == R.id.settings_nectar) {
         if(!PersonManager.isLoggedIn()) {
            this.startGuardedAction(SettingsAction.FOR_NECTAR_SETTINGS);
         } else {
            this.showNectarDialog();
         }
      } else if(id == R.id.settings_communications) {
         if(!PersonManager.isLoggedIn()) {
            this.startGuardedAction(SettingsAction.FOR_COMMUNICATION_SETTINGS);
         } else {
            this.showCommunicationsDialog();
         }
      } else if(id == R.id.settings_logout_button) {
         // Logout starts only when online and a session exists; otherwise the tap does nothing.
         if(this.checkConnection() && PersonManager.getPersonSession() != null) {
            MagReaderApplication.sendEventValueByResId(this.getActivity(), R.string.ga_category_click, R.string.ga_action_click_logout, 0L);
            Utils.hideKeyboard(this);
            // The spinner shows before the asynchronous logout call; ApiEventListener then posts
            // LogoutRunnable once the remote request ends.
            this.logoutButton.showSpinner();
            this.logoutCallback = new ApiEventListener(this);
            MagReaderApplication.getApiAdapter().logout(false, this.logoutCallback);
         }
      }

   }

   @Override
   protected void onLoginResult(boolean ok) {
   }

   /**
    * Opens the login dialog with this fragment as its target and request code 103, and stores next
    * as the pending action. The call is ignored while another login is pending. When offline it
    * only shows a toast and leaves pendingAction unchanged.
    */
   private void startGuardedAction(SettingsAction next) {
      if(this.pendingAction == SettingsAction.NONE) {
         if(NetworkUtils.isConnected(this.getActivity())) {
            this.pendingAction = next;
            LoginDialogFragment loginDialog = new LoginDialogFragment();
            loginDialog.setTargetFragment(this, 103);
            loginDialog.show(this.getActivity().getSupportFragmentManager(), loginDialog.getSimpleClassName());
         } else {
            Utils.showToast(this.getActivity(), R.string.account_offline_message);
         }

      }
   }

   /**
    * Builds a single-choice list of the cached cards with the stored default marked, plus cancel,
    * delete and set-default buttons; shows a no-cards dialog when the cache is empty.
    */
   private void showPaymentCards() {
      Activity context = this.getActivity();
      CardCache cache = PersonManager.getCardCache(context);
      PrefManager.prefsFileExists(context, false);
      PrefManager.prefsFileExists(context, true);
      // A missing preference gives 0, the first card.
      int cDefaultIdx = PrefManager.getIntOrDefault(context, PrefKey.CARD_DEFAULT, 0);
      if(cache.size() > 0) {
         ArrayList cards = cache.getAll();
         CharSequence[] cardList = new CharSequence[cards.size()];
         int count = 0;

         for(Iterator it = cards.iterator(); it.hasNext(); ++count) {
            Card card = (Card)it.next();
            Logger.logMessage("SettingsMyAccountFragment", "CARD " + count + " " + card);
            cardList[count] = card.toString();
            // Example: with three cards and default 1, the list reads card0, card1 (default),
            // card2. A default index past the end marks no row.
            if(count == cDefaultIdx) {
               cardList[count] = cardList[count] + " (default)";
            }

            card.dump();
         }

         // The dialog opens with the default card checked
         this.selectedCardIndex = cDefaultIdx;
         Builder cardsDialog = new Builder(context);
         cardsDialog.setSingleChoiceItems(cardList, cDefaultIdx, new CardSelectionListener(this));
         cardsDialog.setNegativeButton(R.string.dialog_cancel, new CancelDialogListener(this));
         // The delete listener receives the default index as it is now and uses it to shift the
         // stored default.
         cardsDialog.setNeutralButton(R.string.dialog_delete_card, new DeleteCardListener(this, cache, context, cDefaultIdx));
         cardsDialog.setPositiveButton(R.string.dialog_set_as_default, new SetDefaultCardListener(this, context));
         cardsDialog.create().show();
      } else {
         LayoutInflater inflater = context.getLayoutInflater();
         View v = inflater.inflate(R.layout.dialog_no_cards, null);
         AlertDialog noCardsDialog = Utils.createAlertDialog(context, 0, R.string.dialog_ok);
         noCardsDialog.setView(v);
         noCardsDialog.show();
      }

   }

   /**
    * Opens the Nectar editor prefilled with the masked number. The update button first gets a
    * placeholder listener. After show, the positive button's listener is replaced by
    * UpdateNectarListener, so a failed validation can keep the dialog open.
    */
   private void showNectarDialog() {
      Activity act = this.getActivity();
      LayoutInflater inflater = act.getLayoutInflater();
      View v = inflater.inflate(R.layout.dialog_nectar, null);
      // Needs a stored person. The masked string is also passed to the update listener, which uses
      // it to tell whether the field was left untouched.
      final String ncn = PersonManager.getPerson().nectarCard;
      final AlnoliaEditText box = (AlnoliaEditText)v.findViewById(R.id.settings_nectar_edit);
      final String number = Utils.maskCardNumber(ncn);
      box.setText(number);
      Builder dialog = new Builder(act).setTitle(null).setView(v).setCancelable(true);
      dialog.setNegativeButton(R.string.dialog_cancel, new DismissNectarListener(this));
      dialog.setNeutralButton(R.string.dialog_delete, new DeleteNectarListener(this));
      dialog.setPositiveButton(R.string.dialog_update, new NoOpDialogListener(this));
      final AlertDialog alertDialog = dialog.create();
      alertDialog.show();
      // This must come after show, because the buttons exist only from then on. Replacing the
      // builder's handler stops the dialog from closing on its own, so an invalid number leaves it
      // open.
      alertDialog.getButton(-1).setOnClickListener(new UpdateNectarListener(this, box, number, act, alertDialog));
   }

   /**
    * Shows the loading dialog on the calling thread, then runs UpdatePersonTask on a new thread.
    * That task hides the loading dialog and posts onResult, which may be null, when it ends.
    */
   void sendToServer(String requestString, Runnable onResult, String error) {
      this.showLoading();
      (new Thread(new UpdatePersonTask(this, requestString, error, onResult))).start();
   }

   /**
    * Posts the error dialog to the UI thread, so the background task can call this method.
    */
   void showErrorDialog(String error) {
      this.runOnUiThread(new ShowErrorRunnable(this, error));
   }

   /**
    * Loads the stored opt-in flag into marketingOptIn and into the checkbox, so
    * MarketingOptInListener compares against the value shown when the dialog opened. Needs a
    * stored person.
    */
   private void showCommunicationsDialog() {
      Activity a = this.getActivity();
      Person person = PersonManager.getPerson();
      this.marketingOptIn = person.marketing;
      LayoutInflater inflater = a.getLayoutInflater();
      View v = inflater.inflate(R.layout.dialog_communications, null);
      CheckBox optInCheckbox = (CheckBox)v.findViewById(R.id.settings_checkbox_marketing);
      optInCheckbox.setChecked(this.marketingOptIn);
      AlnoliaTextView optInBox = (AlnoliaTextView)v.findViewById(R.id.settings_desc_marketing);
      optInBox.setText(Html.fromHtml(a.getResources().getString(R.string.account_optin)));
      Builder dialog = new Builder(a);
      dialog.setView(v);
      dialog.setNegativeButton(R.string.dialog_cancel, new DismissDialogListener(this));
      dialog.setPositiveButton(R.string.dialog_update, new MarketingOptInListener(this, optInCheckbox));
      dialog.create().show();
   }

   /**
    * Redraws the email, the logout button state and the Nectar views from PersonManager. It runs
    * on view creation, resume, login broadcasts, login results and after profile updates. It needs
    * emailView, so it must not run before onCreateView.
    */
   final void refreshViews() {
      if(PersonManager.isLoggedIn()) {
         Person person = PersonManager.getPerson();
         this.emailView.setText(person.email);
         this.emailView.setVisibility(0);
      } else {
         this.emailView.setVisibility(8);
      }

      if(this.logoutButton != null) {
         this.logoutButton.setEnabled(PersonManager.isLoggedIn());
      }

      this.updateNectarViews();
   }

   @Override
   public void onResume() {
      super.onResume();
      this.refreshViews();
   }
}
