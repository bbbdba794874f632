/*
 * Handles the Help command. When the system property write.developerMode is true, it opens a debug
 * frame with a tree panel above a scrollable document view. It then writes the document's drawing
 * shapes and image store to the debug log. Otherwise it asks HelpManager to show help id 2
 * relative to the action's context component. logShape walks group shapes recursively, so nested
 * shapes appear indented in the log.
 */
package com.tf.write.editor.action.help;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.Logger;
import com.tf.common.manager.HelpManager;
import com.tf.drawing.BlipStore;
import com.tf.drawing.DrawingShape;
import com.tf.drawing.DrawingStore;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShapeList;
import com.tf.write.ActionContext;
import com.tf.write.EditorAction;
import com.tf.write.model.StoryModel;
import com.tf.write.model.view5.debug.DebugTreePanel;
import com.tf.write.model.view5.debug.DebugViewPanel;
import com.tf.write.model.view5.format.ShapeFormatter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

/**
 * Show the Help.
 *
 */
public class Help extends EditorAction
{
    public void actionPerformed(ActionEvent e)
    {
        if (Boolean.getBoolean("write.developerMode"))
        {
            showDebugWindow(e);
        }
        else
        {
            HelpManager.getInstance().showHelp((Component) getActionContext(e), 2);
        }
        
    }
        
    
    private void showDebugWindow(ActionEvent e)
    {
        // The property is checked again here, so this method does nothing when developer mode is
        // off, even if it is called directly.
        if (Boolean.getBoolean("write.developerMode"))
        {
            ActionContext context = getActionContext(e);
            
            // Without a context or a document pane there is no editor to inspect, so no frame
            // opens and nothing is logged.
            if (context != null && context.getDocumentPane() != null)
            {
                // The tree panel, the view panel and the drawing log below all reach the document
                // through this one StoryModel, built from the current editor.
                final StoryModel store = context.getDocumentPane().getCurrentEditor().getEditor()::getDocument;
                final JFrame frame = new JFrame("debug");
                Container container = frame.getContentPane();
                container.setLayout(new BorderLayout());
    
                final DebugTreePanel treePanel = new DebugTreePanel(store);
                // A JFrame only hides on close by default, so the listener disposes it. It first
                // sets the tree panel's model to null to detach the panel from the story.
                frame.addWindowListener(new WindowAdapter(){
                    public void windowClosing(WindowEvent e){
                        treePanel.setModel(null);
                        frame.dispose();
                    }
                });
                
                DebugViewPanel docView = new DebugViewPanel(store);
                
                final JScrollPane docViewScrollPane = new JScrollPane(docView);
                // Each horizontal scroll step moves the document view 30 pixels.
                docViewScrollPane.getHorizontalScrollBar().setUnitIncrement(30);
                
                // The split is vertical, with the tree panel on top and the document view below.
                JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, treePanel, docViewScrollPane);
                container.add(splitPane);
                frame.setSize(640, 480);
                frame.setVisible(true);
                // This is set once the frame is showing and puts the divider 100 pixels from the
                // top of the 640 by 480 window.
                splitPane.setDividerLocation(100);
                
                // show logs of Drawing shapes of write.
                DrawingStore container2 = store.getDocument().getDrawingStore();
                String containerName = null;
                // container 0 is the body, container 1 the headers and footers
                for (int i = 0; i < 2; i++)
                {
                    containerName = null;
                    if (i == 0)
                    {
                        containerName = "BODY ////////////////////////";
                    }
                    if (i == 1)
                    {
                        containerName = "HDR/FTR /////////////////////";
                    }
                    Logger.debug(DebugCategory.WRITE, "////////////DrawingContainer : " + containerName);
                    
                    // Only top-level shapes are iterated here; logShape descends into groups.
                    IShapeList shapeList = container2.getContainer(i).getShapeList();
                    
                    for (int j = 0; j < shapeList.getShapeCount(); j++)
                    {
                        logShape("", shapeList.getShape(j));
                    }
                    
                }
                
                // After both containers, the image store's count and its toString dump are logged
                // between marker lines.
                BlipStore blipStore = container2.getBlipStore();
                Logger.debug(DebugCategory.WRITE, "////////////BlipStore(images) : " + blipStore.getCount());
        
                Logger.debug(DebugCategory.WRITE, blipStore.toString());
                
                Logger.debug(DebugCategory.WRITE, "////////////BlipEnd///////////////////////////");
            }
        }
    }
    
    /**
     * A group shape logs its format, id and bounds, then each child with three more spaces of
     * prefix; a leaf shape also logs its shape type. For example, a group holding a group holding
     * a line logs at indents of 0, 3 and 6 spaces.
     */
    private static void logShape(String prefix, DrawingShape shape)
    {
        if (shape instanceof GroupShape)
        {
            Logger.debug(DebugCategory.WRITE, prefix + "Shape : " + ShapeFormatter.format(shape) + " )" + shape.getShapeId() + " " + shape.getBounds());
    
            GroupShape groupShape = ((GroupShape) shape);
            int size = groupShape.getChildCount();
    
            for (int i = 0; i < size; i++)
            {
                logShape(prefix + "   ", groupShape.getChild(i));
            }
        }
        else
        {
            Logger.debug(DebugCategory.WRITE, prefix + "Shape : " + ShapeFormatter.format(shape) + " )" + shape.getShapeId() + " " + shape.getBounds() + " type : " + shape.getShapeType());
        }
    }
}
