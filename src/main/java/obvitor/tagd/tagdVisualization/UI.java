/*
 * Asks the user to pick one analysis operation to chart from the operations performed on a branch.
 * VisualizationOptionsDialog builds one radio button per known operation in ops and shows the
 * dialog. It then maps the chosen label back to an AnalysisOperation in the returned results,
 * marking them accepted only when the dialog reports button 0.
 */
package obvitor.tagd.tagdVisualization;

import java.awt.Frame;
import java.util.ArrayList;

import obvitor.lib.ExtensibleDialog;
import obvitor.lib.ObvitorInteger;
import obvitor.lib.RadioButtons;
import obvitor.tagd.tagdAnalysis.TagdAnalysisLib.AnalysisOperation;

public class UI
{
	public static VisualizationOptionsDialogResults VisualizationOptionsDialog(Frame parent, ArrayList<AnalysisOperation> ops)
	{
		VisualizationOptionsDialogResults results = new VisualizationOptionsDialogResults();
    	
		ObvitorInteger buttonPressed = new ObvitorInteger(0);
    	// Starting at 1 keeps the results unaccepted unless the dialog sets the value to 0.
    	buttonPressed.setValue(1);
		ExtensibleDialog dialog = new ExtensibleDialog(parent, "Tagd Analysis Options", buttonPressed); 
        dialog.addLabel("Select the analytical operation to visualize.");
        
        // Labels fill the array in the fixed order below, whatever the order of ops.
        String[] radioButtonLabels = new String[ops.size()];
        int i = 0;
        
        if (ops.contains(AnalysisOperation.GCContent))
        	radioButtonLabels[i++] = "GC Content";
        if (ops.contains(AnalysisOperation.MeltingTemperature))
        	radioButtonLabels[i++] = "Melting Temperature";
        if (ops.contains(AnalysisOperation.FoldingPotential))
        	radioButtonLabels[i++] = "Folding Potential";
        if (ops.contains(AnalysisOperation.Entropy))
        	radioButtonLabels[i++] = "n-gram Entropy";
        
        // Index 0 preselects the first label, so some choice is always selected.
        RadioButtons rb = dialog.addRadioButtons(radioButtonLabels, 0);
        dialog.completeAndShowDialog(true);
        if (buttonPressed.getValue() == 0) 
        {
        	// These strings must match the labels above exactly. A label matching none of them
        	// leaves setAccepted uncalled.
        	String sSelectedText = rb.getSelectedCheckbox().getLabel();
            if (sSelectedText.equals("GC Content"))
            {
            	results.set_operation(AnalysisOperation.GCContent);
            	results.setAccepted(true);
            } else if (sSelectedText.equals("Melting Temperature"))
            {
            	results.set_operation(AnalysisOperation.MeltingTemperature);
            	results.setAccepted(true);
            } else if (sSelectedText.equals("n-gram Entropy"))
            {
            	results.set_operation(AnalysisOperation.Entropy);
            	results.setAccepted(true);
            } else if (sSelectedText.equals("Folding Potential"))
            {
            	results.set_operation(AnalysisOperation.FoldingPotential);
            	results.setAccepted(true);
            }
        }
        
        dialog.dispose(); 
        
        return results;
	}
}
