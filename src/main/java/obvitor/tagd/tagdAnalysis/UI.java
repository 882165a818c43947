package obvitor.tagd.tagdAnalysis;

import java.awt.Frame;
import java.util.ArrayList;

import obvitor.lib.Checkbox;
import obvitor.lib.ExtensibleDialog;
import obvitor.lib.ObvitorInteger;
import obvitor.tagd.tagdAnalysis.TagdAnalysisLib.AnalysisOperation;

public class UI
{
	/**
	 * A check box per operation, labelled as in the visualization dialog. Results count as
	 * accepted only when OK is pressed.
	 */
	public static AnalysisOptionsDialogResults AnalysisOptionsDialog(Frame parent)
	{
		AnalysisOptionsDialogResults results = new AnalysisOptionsDialogResults();

		ObvitorInteger buttonPressed = new ObvitorInteger(1);
		ExtensibleDialog dialog = new ExtensibleDialog(parent, "Tagd Analysis Options", buttonPressed);
		dialog.addLabel("Select the analytical operations to perform.");

		// in the order of AnalysisOperation
		String[] checkboxLabels = { "GC Content", "Melting Temperature", "Folding Potential", "n-gram Entropy" };
		Checkbox[] checkboxes = new Checkbox[checkboxLabels.length];
		for (int i = 0; i < checkboxLabels.length; i++)
			checkboxes[i] = dialog.addCheckBox(checkboxLabels[i], false);

		dialog.completeAndShowDialog(true);
		if (buttonPressed.getValue() == 0)
		{
			ArrayList<AnalysisOperation> ops = new ArrayList<AnalysisOperation>();
			for (int i = 0; i < checkboxes.length; i++)
				if (checkboxes[i].getState())
					ops.add(AnalysisOperation.values()[i]);
			results.setOperations(ops.toArray(new AnalysisOperation[0]));
			results.setAccepted(true);
		}

		dialog.dispose();

		return results;
	}

	/**
	 * Asks whether to build the n-gram index from the sequence files of the TAGD block
	 */
	public static NgramOptionsDialogResults NgramOptionsDialog(Frame parent)
	{
		NgramOptionsDialogResults results = new NgramOptionsDialogResults();

		ObvitorInteger buttonPressed = new ObvitorInteger(1);
		ExtensibleDialog dialog = new ExtensibleDialog(parent, "Tagd n-gram Index", buttonPressed);
		dialog.addLabel("The project has no n-gram index. Build it from the sequence files of the TAGD block?");
		dialog.completeAndShowDialog(true);
		results.setAccepted(buttonPressed.getValue() == 0);

		dialog.dispose();

		return results;
	}
}
