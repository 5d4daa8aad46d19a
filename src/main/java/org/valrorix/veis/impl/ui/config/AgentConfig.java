/*
 * Implements the export and import actions of the agent configuration menu. Agent files live under
 * a data.config.<domain> folder, with the domain name passed through enUnicode. Export zips either
 * that whole folder or a temporary copy holding the listed agents. Import unpacks a chosen archive
 * into a data.config folder named after the file and then reloads the domain list. The folder and
 * file pickers remember the last choice in user Preferences.
 */
package org.valrorix.veis.impl.ui.config;

import java.io.File;
import java.util.prefs.Preferences;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.FileDialog;
import org.valrorix.veis.api.io.ProgressDialog;
import org.valrorix.veis.impl.core.io.base.IOProperties;
import org.valrorix.veis.impl.core.io.base.UtilFile;
import org.valrorix.veis.impl.core.io.base.ZipFolderImpl;
import org.valrorix.veis.impl.core.text.codec.UtilConvert;
import org.valrorix.veis.impl.ui.widget.ProgressDialogImpl;

public class AgentConfig extends AgentConfigViewer {
	
	/**
	 * Agents are staged in data.temp.<domain> so only the listed ones are zipped; the staging
	 * folder is deleted once the archive is written.
	 */
	protected void exportAgent() {
		String path = openFolderChooser();
		if (path == null) return;
		
		ProgressDialog progress = new ProgressDialogImpl(list.getShell(), "");
		UtilConvert convert = new UtilConvert();
		UtilFile util = new UtilFile();
		IOProperties io = new IOProperties();
		try {
			String domain = convert.enUnicode(list.getDomain());
			String [] name = list.getAllNameAgent();
			
			// The archive target is the chosen folder plus the encoded domain name.
			path = new StringBuilder(path).append(File.separator).append(domain).toString();
			for(String ele : name) {
				String from = util.getFile(new StringBuilder("data.config.").append(domain).toString(),
						new StringBuilder(String.valueOf(domain)).append(".").append(convert.enUnicode(ele)).toString());
				
				String to = util.getFile(new StringBuilder("data.temp.").append(domain).toString(),
						new StringBuilder(String.valueOf(domain)).append(".").append(convert.enUnicode(ele)).toString());
				
				io.copy(from, to);
			}
			File input = new File(util.getFolder(new StringBuilder("data.temp.").append(domain).toString()));
			new ZipFolderImpl().addToArchive(input, new File(path), progress);
			util.deleteFolder(util.getFolder(new StringBuilder("data.temp.").append(domain).toString()));
		} catch (Exception exp) {
			exp.printStackTrace();
		}
	}

	protected void exportDomain() {
		String path = openFolderChooser();
		if (path == null) return;
		
		ProgressDialog progress = new ProgressDialogImpl(list.getShell(), "");
		UtilConvert convert = new UtilConvert();
		path = new StringBuilder(path).append(File.separator)
			.append(convert.enUnicode(list.getDomain())).toString();
		try {
			File input = new File(new UtilFile().getFolder(
					new StringBuilder("data.config.").append(convert.enUnicode(list.getDomain())).toString()));
			new ZipFolderImpl().addToArchive(input, new File(path), progress);
		} catch (Exception exp) {
			exp.printStackTrace();
		}
	}

	protected void importDomain() {
		String path = openFileChooser();
		if (path == null) return;

		ProgressDialog progress = new ProgressDialogImpl(list.getShell(), "");
		File file = new File(path);
		try {
			// The archive's file name, not a decoded domain, becomes the folder suffix.
			new ZipFolderImpl().extractToFiles(file, 
					new StringBuilder("data.config.").append(file.getName()).toString(), progress);
		} catch (Exception exp) {
			exp.printStackTrace();
		}
		// Runs whether or not extraction threw.
		list.loadDomain();
	}
	
	private String openFolderChooser() {
		Preferences prefs = Preferences.userNodeForPackage(getClass());
		String path = prefs.get("path", "");
		DirectoryDialog dialog = new DirectoryDialog(list.getShell());
		if (path != null) dialog.setFilterPath(path);
		path = dialog.open();
		if (path == null) return null;
		// Cancel gives null and a blank path also yields null, so callers only need to test for
		// null.
		if (!path.trim().equals("")) {
			prefs.put("path", path);
			return path;
		}
		return null;
	}
	
	private String openFileChooser() {
		Preferences prefs = Preferences.userNodeForPackage(getClass());
		// The full chosen file path is stored here and becomes the dialog's filter path next time.
		String path = prefs.get("pathFile", ""); 
		FileDialog dialog = new FileDialog(list.getShell(), SWT.OPEN);
		if (path != null) dialog.setFilterPath(path);
		path = dialog.open();
		if (path != null) prefs.put("pathFile", path);
		if (path == null) return null;
		if (path.trim().equals("")) return null;
		return path;
	}

}
