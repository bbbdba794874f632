/*
 * One piece of a rule's replacement: either a group number whose matched text is used, or a
 * literal with group left at NO_GROUP, which buildCandidate uses to choose the literal.
 */
package com.tf.write.editor.action.autoformat.rule;

class ReplacementPart
{
    
    public static final int NO_GROUP = -1;
    
    private int group = NO_GROUP;
    private String literal = null;
    
    public ReplacementPart (int group)
    {
        this.group = group;
    }
    
    public ReplacementPart (String literal)
    {
        this.literal = literal;
    }
    
    public int getGroup ()
    {
        return group;
    }
    
    public String getLiteral ()
    {
        return literal;
    }
}
