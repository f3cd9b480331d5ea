/*
 * Builds a dialog with two radio groups, one button for each TitleSortOrder and IssueSortOrder
 * value. Each group checks the stored preference, or the default value when none is stored. Apply
 * writes any choice that differs from the loaded one to PrefManager as JSON and sends
 * INTENT_RESULT_SORT. Cancel sends INTENT_RESULT_CANCELLED and saves nothing. The selected fields,
 * set in onCreateDialog, are what onClick compares against.
 */
package com.alnolia.magreader.ui.account;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alnolia.magreader.IntentResultCode;
import com.alnolia.magreader.R;
import com.alnolia.magreader.helpers.PrefKey;
import com.alnolia.magreader.helpers.PrefManager;
import com.alnolia.magreader.model.IssueSortOrder;
import com.alnolia.magreader.model.TitleSortOrder;

public class SortDialogFragment extends MasterDialogFragment implements DialogInterface.OnClickListener
{
    /**
     * The order shown as checked when the dialog opened; onClick skips writing a choice equal to
     * it.
     */
    private TitleSortOrder selectedTitleSort;
    private IssueSortOrder selectedIssueSort;
    private RadioGroup titleSortGroup;
    private RadioGroup issuesSortGroup;

    @Override
    public void a(Bundle savedInstanceState)
    {
        super.a(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Resources res = getResources();
        LayoutInflater inflater = getActivity().getLayoutInflater();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // getDimension returns pixels, which is why the buttons set their size with
        // COMPLEX_UNIT_PX and are not scaled a second time.
        float textSize = res.getDimension(R.dimen.description_textsize);
        View root = inflater.inflate(R.layout.fragment_dialog_sort, null);
        titleSortGroup = (RadioGroup) root.findViewById(R.id.title_sort_group);
        // A null result from fromJson makes the loop below check the value whose isDefault() is
        // true.
        selectedTitleSort = TitleSortOrder.fromJson(PrefManager.getString(getActivity(), PrefKey
                .TITLE_SORT));
        for (TitleSortOrder sortOrder : TitleSortOrder.values())
        {
            // Buttons are built in code. The tag holds the enum value so onClick can map the
            // checked button back to its order.
            RadioButton choiceButton = new RadioButton(getActivity(), null,
                    android.R.attr.radioButtonStyle);
            choiceButton.setText(sortOrder.title);
            choiceButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            choiceButton.setTag(sortOrder);
            titleSortGroup.addView(choiceButton);

            // With nothing stored and values [A, B(default), C], B is checked and becomes
            // selectedTitleSort. After that only B can match, so if several values were default,
            // the first would win. RadioGroup gives an added button an id when it has none, which
            // is why check comes after addView.
            if ((selectedTitleSort == null && sortOrder.isDefault()) || (selectedTitleSort
                    != null && selectedTitleSort.equals(sortOrder)))
            {
                selectedTitleSort = sortOrder;
                titleSortGroup.check(choiceButton.getId());
            }
        }
        // Same selection logic as the title group, applied to issue orders.
        issuesSortGroup = (RadioGroup) root.findViewById(R.id.issues_sort_group);
        selectedIssueSort = IssueSortOrder.fromJson(PrefManager.getString(getActivity(), PrefKey
                .ISSUE_SORT));
        for (IssueSortOrder sortOrder : IssueSortOrder.values())
        {
            RadioButton choiceButton = new RadioButton(getActivity(), null,
                    android.R.attr.radioButtonStyle);
            choiceButton.setText(sortOrder.title);
            choiceButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            choiceButton.setTag(sortOrder);
            issuesSortGroup.addView(choiceButton);

            if ((selectedIssueSort == null && sortOrder.isDefault()) || (selectedIssueSort
                    != null && selectedIssueSort.equals(sortOrder)))
            {
                selectedIssueSort = sortOrder;
                issuesSortGroup.check(choiceButton.getId());
            }
        }
        builder.setView(root)
                .setTitle(null)
                .setCancelable(true);
        builder.setNegativeButton(R.string.dialog_cancel, this);
        builder.setPositiveButton(R.string.dialog_apply, this);
        AlertDialog alert = builder.create();
        alert.setCancelable(true);
        // Tapping outside closes the dialog without calling onClick, so no result is sent from
        // here in that case.
        alert.setCanceledOnTouchOutside(true);
        return alert;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        if (which == AlertDialog.BUTTON_NEGATIVE)
        {
            // Cancel reports an empty Intent and leaves preferences unchanged.
            sendResult(new Intent(), IntentResultCode.INTENT_RESULT_CANCELLED.getCode());
        }
        else if (which == AlertDialog.BUTTON_POSITIVE)
        {
            // Finds the checked button and writes its order only if it differs from the loaded
            // one. If no button is checked, nothing is written. Comparing enum values with != is
            // an identity check.
            for (int i = 0; i < titleSortGroup.getChildCount(); i++)
            {
                RadioButton choiceButton = (RadioButton) titleSortGroup.getChildAt(i);
                if (choiceButton.isChecked())
                {
                    TitleSortOrder sort = (TitleSortOrder) choiceButton.getTag();
                    if (sort != selectedTitleSort)
                    {
                        PrefManager.putString(getActivity(), PrefKey.TITLE_SORT,
                                TitleSortOrder.toJson(sort));
                    }
                    break;
                }
            }
            // Same scan for the issue group.
            for (int i = 0; i < issuesSortGroup.getChildCount(); i++)
            {
                RadioButton choiceButton = (RadioButton) issuesSortGroup.getChildAt(i);
                if (choiceButton.isChecked())
                {
                    IssueSortOrder sort = (IssueSortOrder) choiceButton.getTag();
                    if (sort != selectedIssueSort)
                    {
                        PrefManager.putString(getActivity(), PrefKey.ISSUE_SORT,
                                IssueSortOrder.toJson(sort));
                    }
                    break;
                }
            }
            // INTENT_RESULT_SORT is sent even when neither order changed.
            sendResult(new Intent(), IntentResultCode.INTENT_RESULT_SORT.getCode());
        }
    }
}
