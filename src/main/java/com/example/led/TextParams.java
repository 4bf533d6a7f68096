/*
 * Text style for a ContentConfig, with fixed defaults from the constructor: size 15, one line, and
 * left alignment, margin, spacing, scroll offset and color index all 0. Bold, stretch and vertical
 * start off. The style stays hidden until visible is set, as ConfigTextWatcher does on each edit.
 */
package com.example.led;

final class TextParams {
    final ContentConfig owner;
    public String content;
    public int marginLeft;
    public int textSize;
    public int alignment; 
    public int lineCount;
    public int spacing;
    public int scrollOffset;
    public boolean bold;
    public boolean stretch;
    public boolean vertical;
    public int colorIndex;
    
    public boolean visible;
    
    TextParams(ContentConfig elem) {
        this.owner=elem;
    	this.marginLeft = 0;	
        this.textSize =15;
        this.alignment = 0;
        this.lineCount = 1; 
        this.spacing = 0;
        this.scrollOffset = 0;
        this.bold = false;
        this.stretch = false;
        this.vertical = false;
        this.colorIndex = 0;
        this.content = "请在此栏编辑节目内容";
        
        this.visible = false;
    }
}
