/*
 * Gives DownloadManager its handlers: each createHandler call wraps the stored ProgressListener in
 * a new IssueIdHandler, the secondary handler is always null, and onStop does nothing.
 */
package com.alnolia.magreader;

import android.os.Handler;

import com.dorvavo.magclonerreader.downloaders.HandlerFactory;
import com.dorvavo.magclonerreader.downloaders.listeners.IssueIdHandler;
import com.dorvavo.magclonerreader.downloaders.handlers.ProgressListener;

final class HandlerProvider implements HandlerFactory{
  final ProgressListener callback;

  HandlerProvider(ProgressListener callback){
    this.callback = callback;
  }

  @Override
  public Handler createHandler() { return new IssueIdHandler(callback); }

  @Override
  public Handler createSecondaryHandler() { return null; }

  @Override
  public void onStop(){}
}
