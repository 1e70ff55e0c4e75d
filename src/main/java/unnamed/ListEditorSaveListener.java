/*
 * Save action of ListElementEditor: it stores the trimmed input text as the editor's name, so
 * blank input becomes an empty string, then closes the dialog and refreshes the host window.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextField;

class ListEditorSaveListener implements ActionListener {

   final JTextField inputField;
   final ListElementEditor editor;

   ListEditorSaveListener(ListElementEditor editor, JTextField inputField) {
      this.editor = editor;
      this.inputField = inputField;
   }

	@Override
	public void actionPerformed(ActionEvent event) {
		this.editor.setName(this.inputField.getText().trim());
		if (this.editor.dialogContainer != null) {
			this.editor.dialogContainer.closeDialog();
		}

		this.editor.dialogContainer = null;
		this.editor.refreshHost();
	}
}
