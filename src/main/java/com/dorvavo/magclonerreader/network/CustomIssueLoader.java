/*
 * Builds an IssueTree for a custom-layout issue from a text file named magazine.bin, which is kept
 * in a "custom" folder under the issue directory. load reads that file from disk, and downloads it
 * from the issue's bin URL when the read yields an empty string. It then parses the file's "pages"
 * lines into section groups and attaches pickers taken from stored issue data. Every I/O or parse
 * failure is logged and turned into an empty string or a null tree rather than thrown.
 */
package com.dorvavo.magclonerreader.network;

import android.content.Context;

import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Picker;
import com.dorvavo.magclonerreader.datamodel.tree.IssueTree;
import com.dorvavo.magclonerreader.datamodel.tree.Section;
import com.dorvavo.magclonerreader.datamodel.tree.SectionGroup;
import com.dorvavo.magclonerreader.datamodel.v5.IssueContent;
import com.dorvavo.magclonerreader.downloaders.files.DownloadTools;
import com.dorvavo.magclonerreader.issues.DebugLog;
import com.dorvavo.magclonerreader.issues.IssueFiles;
import com.dorvavo.magclonerreader.network.request.ApiClient;

import java.io.File;
import java.io.FileInputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.ArrayList;

public class CustomIssueLoader {

    /**
     * Used to resolve issue directories and to reach ApiClient and its stored issue data.
     */
    private Context context;

    public CustomIssueLoader(Context context) {
        this.context = context;
    }


    public IssueTree load(Issue issue) {
        DebugLog.verbose("ServerDataCustomBuild", "Getting mCustomIssue");

        String binFileString = readLocalBinFile(issue);                                                 //LOAD LOCAL BIN FILE
        // An empty string means the file is missing, unreadable or empty, and any of these
        // triggers a download. The download writes to the same path, so a later load finds the
        // file locally.
        if (binFileString.equals("")) {
            binFileString = downloadBinFile(issue);                                                     //DONWLOAD NEW BIN FILE
        }

        // If both the read and the download fail, the empty string still parses: split gives one
        // empty part, nothing matches "pages", and the tree has no section groups.
        IssueTree issueTree = parseBinString(binFileString, issue);                                     //BUILD CustomIssue FROM BIN STRING

        return addPickers(issueTree, issue);
    }

    /**
     * Picker data comes from fetchIssueDataSync, which reads the stored response and makes no
     * network call. Each picker goes to the section whose index equals picker.pageIndex. Pickers whose
     * page matches no section are dropped.
     */
    private IssueTree addPickers(IssueTree tissueTree, Issue issue) {
        DebugLog.verbose("ServerDataCustomBuild", "Adding mPicker to custom issue");

        if (issue.hasPickers()) {
            IssueContent issueContent = ApiClient.getAppSkuParam(context).fetchIssueDataSync(context, issue, true);
            ArrayList<Picker> pickers = null;
            if (issueContent != null) {
                pickers = issueContent.pickers;
            }
            if (pickers != null && pickers.size() > 0) {
                ArrayList<Picker> toRemove = new ArrayList<>();
                // Matched pickers are collected and removed after each section rather than inside
                // the picker loop, because removing from the list during its for-each would throw
                // ConcurrentModificationException. The removal also means that when two sections
                // share an index, only the first one visited gets the picker.
                for (SectionGroup sectionGroup : tissueTree.getSections()) {
                    for (Section section : sectionGroup.getSections()) {
                        for (Picker picker : pickers) {
                            if (picker.pageIndex == section.getIndex()) {
                                section.getPickers().add(picker);
                                toRemove.add(picker);
                            }
                        }
                        pickers.removeAll(toRemove);
                        toRemove.clear();
                    }
                }
            }
        }

        return tissueTree;
    }

    private String readLocalBinFile(Issue issue) {
        DebugLog.verbose("ServerDataCustomBuild", "Opening local bin file");

        String binFileString = "";
        try {
            // The path is the issue directory string with "custom" appended directly. The
            // directory is created here so the download step can write into it.
            File newIssuePath = new File(IssueFiles.getIssueDirectory(context, issue) + "custom");          //CHECK IF DIRECTORY EXITS
            if (!newIssuePath.exists()) {
                DebugLog.info("ServerDataCustomBuild", "Custom issue path does not exit");
                newIssuePath.mkdirs();
            }
            File datafile = new File(newIssuePath.toString() + "/magazine.bin");
            binFileString = readFileToString(datafile);
        } catch (Exception e) {
            binFileString = "";
            DebugLog.warn("ServerDataCustomBuild", "Error opening local bin file");
        }

        return binFileString;
    }

    private String readFileToString(File file) {
        DebugLog.verbose("ServerDataCustomBuild", "Converting file to bin string");

        String binFileString = "";
        try {
            if (file.exists()) {
                FileInputStream fileInputStream = new FileInputStream(file);
                try {
                    FileChannel fc = fileInputStream.getChannel();
                    // The whole file is memory-mapped read-only and decoded into a single string
                    // with the platform default charset.
                    MappedByteBuffer bb = fc.map(FileChannel.MapMode.READ_ONLY, 0, fc.size());
                    binFileString = Charset.defaultCharset().decode(bb).toString();
                } finally {
                    fileInputStream.close();
                }
            }
        } catch (Exception e) {
            binFileString = "";
            DebugLog.warn("ServerDataCustomBuild", "Error converting file to bin string");
        }

        return binFileString;
    }

    private String downloadBinFile(Issue issue) {
        DebugLog.verbose("ServerDataCustomBuild", "Downloading new bin file");

        String binFileString = "";
        try {
            URL urlDownload = null;
            try {
                // A malformed URL returns before any directory is created or any file is touched.
                urlDownload = new URL(issue.getBinFileUrl());
            } catch (MalformedURLException e) {
                DebugLog.warn("ServerDataCustomBuild", "Error with the url");
                return "";
            }

            File newIssuePath = new File(IssueFiles.getIssueDirectory(context, issue) + "custom");
            if (!newIssuePath.exists()) {
                newIssuePath.mkdirs();
            }
            File newBinFile = new File(newIssuePath.toString() + "/magazine.bin");

            // Passed as-is to DownloadTools, which sets its unit.
            int timeout = 2;
            DownloadTools.downloadToFile(newBinFile, urlDownload, timeout);

            binFileString = readFileToString(newBinFile);
        } catch (Exception e) {
            binFileString = "";
            DebugLog.warn("ServerDataCustomBuild", "Error downloading bin file");
        }

        return binFileString;
    }

    private IssueTree parseBinString(String binFileString, Issue issue) {
        DebugLog.verbose("ServerDataCustomBuild", "Converting binFileString to CustomIssue");
        IssueTree oCustomIssue = null;
        try {

            // The text is split on CRLF only. The first line is checked for the "Landscape Format"
            // marker, which marks the tree as downloaded.
            String parts[] = binFileString.split("\r\n");
            oCustomIssue = new IssueTree(issue);
            oCustomIssue.setSections(new ArrayList<SectionGroup>());
            if (parts[0].contains("Landscape Format")) {
                oCustomIssue.setDownloaded(true);
            }

            for (String part : parts) {
                // Fields are separated by either ";x;" or a single space. For example,
                // "pages;x;2;x;5 6" gives ["pages","2","5","6"], so the group state is 2 and it
                // holds sections 5 and 6.
                String section[] = part.split(";x;| ");
                if (section[0].equals("pages")) {
                    try {
                        SectionGroup oSectionGroup = new SectionGroup();
                        oSectionGroup.setState(Integer.parseInt(section[1]));
                        for (int i = 2; i < section.length; i++) {
                            Section oSection = new Section(Integer.parseInt(section[i]));
                            oSectionGroup.getSections().add(oSection);
                        }
                        // The group is added only after all its indices parse, so a line with a
                        // non-numeric field is dropped whole and only logged.
                        oCustomIssue.getSections().add(oSectionGroup);
                    } catch (Exception ignored) {
                        DebugLog.warn("ServerDataCustomBuild", "Error reading bin file string line: " + part);
                    }
                }
            }

        } catch (Exception e) {
            oCustomIssue = null;
            DebugLog.warn("ServerDataCustomBuild", "Error converting binFileString to CustomIssue");
        }

        return oCustomIssue;
    }

}
