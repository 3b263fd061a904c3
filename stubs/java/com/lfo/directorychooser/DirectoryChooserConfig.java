// Stand-in for the directory chooser library's config holder
// (com.lfo.directorychooser.DirectoryChooserConfig), which no package registry serves.
package com.lfo.directorychooser;

import java.io.Serializable;

public class DirectoryChooserConfig implements Serializable {
    public String newDirectoryName;
    public String initialDirectory;
    public boolean allowNewDirectoryNameModification;
}
