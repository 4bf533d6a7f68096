package com.example.led;

import java.util.ArrayList;
import java.util.List;

final class ContentConfig {
    final Config owner;
	public FrameSettings frame; //框设置
    public TextParams text; //文本属性设置
    public List items;

    /**
     * Starts with default frame and text settings and an empty, modifiable item list, which is
     * never null after construction.
     */
    public ContentConfig(Config config) {
    	this.owner=config;
    	this.frame = null;
        this.text = null;
        this.items = null;
        this.frame = new FrameSettings(this);
        this.text = new TextParams(this);
        this.items=new ArrayList();
    }
    
}
