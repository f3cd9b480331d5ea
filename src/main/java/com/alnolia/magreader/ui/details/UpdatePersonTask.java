/*
 * Background job that sends a person update through the API adapter. It counts a success only when
 * the response is non-empty and any data.code it carries equals 200, and it posts an error dialog
 * on failure. Either way it then parses the adapter's last person session, and if both the person
 * and the session parse, stores them while keeping the stored password. Finally it posts onResult,
 * if given, and then the loading-dialog dismissal to the UI thread.
 */
package com.alnolia.magreader.ui.details;

import android.text.TextUtils;

import com.alnolia.magreader.MagReaderApplication;
import com.alnolia.magreader.helpers.PersonManager;
import com.alnolia.magreader.slapi.model.Person;
import com.alnolia.magreader.slapi.model.PersonSession;
import com.alnolia.magreader.slapi.parser.PersonParser;
import com.alnolia.magreader.slapi.parser.PersonSessionParser;
import com.alnolia.magreader.util.Logger;
import com.alnolia.sharedlib.APIAdapter;

import org.json.JSONObject;

class UpdatePersonTask implements Runnable {
   private final Runnable onResult;
   private final String requestString;
   private final String error;
   final SettingsMyAccountFragment fragment;

   UpdatePersonTask(SettingsMyAccountFragment fragment, String requestString, String error, Runnable onResult) {
      this.fragment = fragment;
      this.requestString = requestString;
      this.error = error;
      this.onResult = onResult;
   }

   @Override
   public void run() {
      boolean result;
      try {
         APIAdapter adapter = MagReaderApplication.getApiAdapter();
         // Defaults to 200, so a response without data or without data.code counts as success.
         // Example: {"data":{"code":400}} fails.
         int code = 200;
         String resultData = adapter.updatePerson(this.requestString, true, null);
         String lastPersonSession;
         JSONObject data;
         if(!TextUtils.isEmpty(resultData)) {
            JSONObject json = new JSONObject(resultData);
            if(json.has("data")) {
               data = json.getJSONObject("data");
               if(data.has("code")) {
                  code = data.getInt("code");
               }
            }

            result = code == 200;
         } else {
            result = false;
         }

         if(!result) {
            fragment.showErrorDialog(this.error);
         }

         lastPersonSession = adapter.getLastPersonSession();
         PersonParser personParser = new PersonParser();
         PersonSessionParser sessionParser = new PersonSessionParser();
         Person p = personParser.parse(lastPersonSession);
         PersonSession ps = sessionParser.parse(lastPersonSession);
         boolean success = p != null && ps != null;
         if(success) {
            // Copies the password from the person currently stored; one must be stored already.
            p.password = PersonManager.getPerson().password;
            PersonManager.setPersonSession(MagReaderApplication.getAppContext(), ps);
            PersonManager.setPerson(MagReaderApplication.getAppContext(), p);
         }
      } catch (Exception e) {
         Logger.logError(this, "Error updating person", e);
         fragment.showErrorDialog(this.error);
      }

      // onResult runs even when the update failed or threw an exception.
      if(this.onResult != null) {
         fragment.runOnUiThread(this.onResult);
      }

      // Posted after onResult, so the loading dialog closes last.
      fragment.runOnUiThread(new FinishUpdateRunnable(this));
   }
}
