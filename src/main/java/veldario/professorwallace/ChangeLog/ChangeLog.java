package veldario.professorwallace.ChangeLog;

import android.content.Context;

/**
 * The app's change log: ckChangeLog's dialog over res/xml/changelog_master.xml.
 */
public class ChangeLog extends de.cketti.library.changelog.ChangeLog {

    public ChangeLog(Context context) {
        super(context);
    }
}
