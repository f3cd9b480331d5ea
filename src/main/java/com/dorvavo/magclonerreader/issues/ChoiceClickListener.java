/*
 * Routes the edition picker's choice back into the opening flow, using the state of the
 * OpenIssueTask that built it. Position 0 opens the custom edition and position 1 opens the
 * regular issue at the task's start page.
 */
package com.dorvavo.magclonerreader.issues;

import android.content.DialogInterface;

class ChoiceClickListener implements DialogInterface.OnClickListener {
	final OpenIssueTask task;

	ChoiceClickListener(OpenIssueTask task) {
		this.task = task;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		//Positions of the items in custom_editions_list
		switch (which) {
			case 0:
				IssueOpener.startCustomIssueOrDownload(task.context, task.customIssue, task.service, task.view, task.tracker);
				break;
			// Any other position does nothing.
			case 1:
				IssueOpener.startIssueOrDownload(task.context, task.issue, task.service, task.view, task.tracker, task.startPage);
		}
	}
}
