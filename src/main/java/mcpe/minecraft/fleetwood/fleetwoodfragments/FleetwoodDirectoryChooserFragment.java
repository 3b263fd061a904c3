/*
 * Lets the user walk the file system one folder at a time and report one folder's path.
 * currentDirectory is the only navigation state: openDirectory sets it, shows its absolute path
 * and rebuilds the list, with a ".." row whenever the folder has a parent and then the sorted
 * sub-folder names. The initial folder, list taps and the create button all go through
 * openDirectory. Select and cancel reach only a target fragment that implements
 * OnFragmentInteractionListener.
 */
package mcpe.minecraft.fleetwood.fleetwoodfragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.lfo.directorychooser.DirectoryChooserConfig;

import java.io.File;
import java.util.Arrays;

import mcpe.minecraft.fleetwood.R;

/**
 * Folder browser dialog. It starts in the config's initial folder (or the nearest folder above it
 * that exists), lists the sub-folders to walk into, can create the config's new folder, and
 * reports the choice or the cancel to its target fragment.
 */
public class FleetwoodDirectoryChooserFragment extends DialogFragment {
    private static final String ARG_CONFIG = "config";
    /**
     * Text of the row that leads up. A tap on it opens the parent instead of a child folder.
     */
    private static final String PARENT_FOLDER = "..";

    private DirectoryChooserConfig config;
    private File currentDirectory;
    private TextView textCurrentPath;
    private ArrayAdapter<String> directoriesAdapter;

    public interface OnFragmentInteractionListener {
        void onSelectDirectory(String path);

        void onCancelChooser();
    }

    public static FleetwoodDirectoryChooserFragment newInstance(DirectoryChooserConfig config) {
        FleetwoodDirectoryChooserFragment fragment = new FleetwoodDirectoryChooserFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_CONFIG, config);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The config must have been stored by newInstance. It is read once here and used by
        // onCreateView.
        config = (DirectoryChooserConfig) getArguments().getSerializable(ARG_CONFIG);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fleetwood_fragment_directory_chooser, container, false);
        textCurrentPath = rootView.findViewById(R.id.txt_current_path);

        directoriesAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1);
        ListView directoriesList = rootView.findViewById(R.id.list_directories);
        directoriesList.setAdapter(directoriesAdapter);
        directoriesList.setOnItemClickListener((parent, view, position, id) -> {
            String directoryName = directoriesAdapter.getItem(position);
            // Child names are resolved against currentDirectory, so the list must always belong to
            // the folder currently shown.
            openDirectory(PARENT_FOLDER.equals(directoryName) ? currentDirectory.getParentFile() : new File(currentDirectory, directoryName));
        });

        EditText editNewDirectoryName = rootView.findViewById(R.id.edit_new_directory_name);
        editNewDirectoryName.setText(config.newDirectoryName);
        editNewDirectoryName.setEnabled(config.allowNewDirectoryNameModification);
        rootView.findViewById(R.id.btn_create_directory).setOnClickListener(view -> {
            File newDirectory = new File(currentDirectory, editNewDirectoryName.getText().toString().trim());
            // mkdirs returns false both on failure and when the folder already exists; isDirectory
            // covers the second case, and in either case the folder is opened.
            if (newDirectory.mkdirs() || newDirectory.isDirectory())
                openDirectory(newDirectory);
        });

        rootView.findViewById(R.id.btn_chooser_select).setOnClickListener(view -> {
            // The path reported is the folder on screen, not a row of the list.
            if (getTargetFragment() instanceof OnFragmentInteractionListener)
                ((OnFragmentInteractionListener) getTargetFragment()).onSelectDirectory(currentDirectory.getAbsolutePath());
        });
        rootView.findViewById(R.id.btn_chooser_cancel).setOnClickListener(view -> {
            if (getTargetFragment() instanceof OnFragmentInteractionListener)
                ((OnFragmentInteractionListener) getTargetFragment()).onCancelChooser();
        });

        // Walks up until a folder exists; e.g. a configured /a/b/c where only /a exists opens /a.
        // The loop also stops at a path with no parent.
        File initialDirectory = new File(config.initialDirectory);
        while (!initialDirectory.isDirectory() && initialDirectory.getParentFile() != null)
            initialDirectory = initialDirectory.getParentFile();
        openDirectory(initialDirectory);

        return rootView;
    }

    private void openDirectory(File directory) {
        currentDirectory = directory;
        textCurrentPath.setText(directory.getAbsolutePath());

        directoriesAdapter.clear();
        // A folder without a parent gets no ".." row.
        if (directory.getParentFile() != null)
            directoriesAdapter.add(PARENT_FOLDER);

        File[] files = directory.listFiles();
        // listFiles returns null when the folder cannot be read, so the list then holds at most
        // the ".." row.
        if (files == null) return;
        // Files compare by path name, so within one folder the rows come in name order.
        Arrays.sort(files);
        for (File file : files)
            if (file.isDirectory())
                directoriesAdapter.add(file.getName());
    }
}
