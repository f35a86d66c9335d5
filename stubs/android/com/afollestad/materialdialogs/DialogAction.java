// Stand-in for material-dialogs' DialogAction (the served 0.9.x needs the pre-AndroidX support
// library, which no registry serves): the button a MaterialDialog callback was called for.
package com.afollestad.materialdialogs;

/**
 * Lacks the library's NEUTRAL.
 */
public enum DialogAction {
    POSITIVE,
    NEGATIVE
}
