/*
 * Groups a content area's frame settings, text style and page list under its owning LedConfig. The
 * constructor builds all three fresh and passes itself as owner to both settings objects.
 */
package com.example.led;

import java.util.ArrayList;
import java.util.List;

final class ContentConfig {
    final LedConfig owner;
	public FrameSettings area; //框设置
    public TextParams style; //文本属性设置
    public List pages;

    public ContentConfig(LedConfig config) {
    	this.owner=config;
        this.area = new FrameSettings(this);
        this.style = new TextParams(this);
        this.pages=new ArrayList();
    }
    
}
