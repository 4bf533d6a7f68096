/*
 * Activity listing downloadable fonts. onCreate scans installed fonts through FontManager, builds
 * one map per font with a display name, a button label chosen by isInstalled, and a download URL,
 * then mirrors that list into FontAdapter items in the same order. A row's button calls
 * startDownload, which submits the download and gives the row its in-progress look; completion
 * comes back through FontCallbackBridge and FontHandler. Pressing back cancels downloads still
 * running and deletes their files.
 */
package com.example.led.fontLib;

import android.app.ListActivity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FontListView extends ListActivity
{
	  /**
	   * Created at the end of onCreate; FontCallbackBridge posts completion messages here, and
	   * downloads can only start from a click after that.
	   */
	  Handler handler;
	  private FontManager manager;
	  /**
	   * Maps with keys showName, buttonName and url; index i here, in the adapter items and in the
	   * list rows all refer to the same font.
	   */
	  List fonts;
	  FontAdapter adapter;
	  
	  
	//添加项到适配器
	  private void populateAdapter()
	  {
	    // Must run after fonts is filled and the adapter exists; each new item starts in state 0,
	    // so getView shows the map's buttonName for it.
	    for(int i = 0; i < fonts.size(); i++)
	    {
	      FontItem fontItem = new FontItem(this);
	      fontItem.displayName = ((String)((Map)fonts.get(i)).get("showName"));
	      fontItem.buttonLabel = ((String)((Map)fonts.get(i)).get("buttonName"));
	      adapter.addItem(fontItem);
	    }
	  }

	  /**
	   * Needs the row to have been bound by getView first, because it uses the button and progress
	   * bar stored on the FontItem. The Future is kept so onBackPressed can cancel it, and the
	   * URL's last path segment becomes the saved file name.
	   */
	  public final void startDownload(int paramInt)
	  {
	    FontItem fontItem = (FontItem)adapter.getItem(paramInt);
	    fontItem.task = manager.downloadFont(((String)((Map)fonts.get(paramInt)).get("url")), paramInt);
	    fontItem.button.setText("下载中");
	    fontItem.progressBar.setVisibility(View.VISIBLE);
	  }
	  
	  @Override
	  public void onBackPressed()
	  {
		  // Only rows still in state 1 are handled; finished downloads keep their files.
		  for(int i = 0;i<adapter.items.size();i++)
		  {
			  FontItem fontItem = (FontItem)adapter.getItem(i);
				  if(fontItem.state == fontItem.STATE_DOWNLOADING)
				  {
					  if(fontItem.task!=null)
					  {
						  // cancel(true) interrupts the task if it is running, or stops it from
						  // starting if it is still queued behind others on the single-thread
						  // executor.
						  fontItem.task.cancel(true);
					  }
					  String url = (String)((Map)fonts.get(i)).get("url");
					  // Removes the file named after the URL's last path segment, if it exists.
					  manager.deleteFont(url);
					  
				  }
		  }
		  finish();
		  super.onBackPressed();
	  }
	  
	  @Override
	  protected void onCreate(Bundle savedBundle)
	  {
	    super.onCreate(savedBundle);
	    // The bridge points back to this activity, so download callbacks reach the adapter and
	    // handler fields assigned later in onCreate.
	    manager = new FontManager(this, new FontCallbackBridge(this));
	    // Must run before the isInstalled checks below, since isInstalled returns false while no
	    // installed list has been loaded.
	    manager.loadInstalledFonts();
	    fonts = new ArrayList();
	    Map mapName = new HashMap();
	    mapName.put("showName", "方正舒体");
	    // isInstalled matches against display names from FontManager's file-name table, so each
	    // showName here must equal an entry there exactly, or the row keeps the download label.
	    if(manager.isInstalled("方正舒体")){
	    	mapName.put("buttonName", "完成");
	    }else{
	    	mapName.put("buttonName", "下载");
	    }
	    mapName.put("url", "https://www.fontstore.example/fonts/fangzhengshuti.ttf");
	    fonts.add(mapName);
	    
	    Map mapName0 = new HashMap();
	    mapName0.put("showName", "方正姚体");
	    if(manager.isInstalled("方正姚体")){
	    	mapName0.put("buttonName", "完成");
	    }else{
	    	mapName0.put("buttonName", "下载");
	    }
	    mapName0.put("url", "https://www.fontstore.example/fonts/fangzhengyaoti.ttf");
	    fonts.add(mapName0);
	    
	    Map mapName1 = new HashMap();
	    mapName1.put("showName", "微软雅黑");
	    if(manager.isInstalled("微软雅黑")){
	    	mapName1.put("buttonName", "完成");
	    }else{
	    	mapName1.put("buttonName", "下载");
	    }
	    mapName1.put("url", "https://www.fontstore.example/fonts/soft.ttf");
	    fonts.add(mapName1);
	    
	    Map mapName2 = new HashMap();
	    mapName2.put("showName", "微软雅黑bold");
	    if(manager.isInstalled("微软雅黑bold")){
	    	mapName2.put("buttonName", "完成");
	    }else{
	    	mapName2.put("buttonName", "下载");
	    }
	    mapName2.put("url", "https://www.fontstore.example/fonts/softbold.ttf");
	    fonts.add(mapName2);
	    
	    Map mapName3 = new HashMap();
	    mapName3.put("showName", "仿宋");
	    if(manager.isInstalled("仿宋")){
	    	mapName3.put("buttonName", "完成");
	    }else{
	    	mapName3.put("buttonName", "下载");
	    }
	    mapName3.put("url", "https://www.fontstore.example/fonts/fangsong.ttf");
	    fonts.add(mapName3);
	    
	    Map mapName4 = new HashMap();
	    mapName4.put("showName", "黑体");
	    if(manager.isInstalled("黑体")){
	    	mapName4.put("buttonName", "完成");
	    }else{
	    	mapName4.put("buttonName", "下载");
	    }
	    mapName4.put("url", "https://www.fontstore.example/fonts/hei.ttf");
	    fonts.add(mapName4);
	   
	    Map mapName5 = new HashMap();
	    mapName5.put("showName", "楷体");
	    if(manager.isInstalled("楷体")){
	    	mapName5.put("buttonName", "完成");
	    }else{
	    	mapName5.put("buttonName", "下载");
	    }
	    mapName5.put("url", "https://www.fontstore.example/fonts/kaiti.ttf");
	    fonts.add(mapName5);
	    
	    Map mapName6 = new HashMap();
	    mapName6.put("showName", "隶书");
	    if(manager.isInstalled("隶书")){
	    	   System.out.println("存在");
	    	mapName6.put("buttonName", "完成");
	    }else{
	    	mapName6.put("buttonName", "下载");
	    }
	    // Only the last path segment is used as the file name, so this URL still saves as
	    // lishu.ttf and matches the table entry.
	    mapName6.put("url", "https://www.fontstore.example/lishu.ttf");
	    fonts.add(mapName6);
	    
	    Map mapName8 = new HashMap();
	    mapName8.put("showName", "幼圆");
	    if(manager.isInstalled("幼圆")){
	    	mapName8.put("buttonName", "完成");
	    }else{
	    	mapName8.put("buttonName", "下载");
	    }
	    mapName8.put("url", "https://www.fontstore.example/fonts/youyuan.ttf");
	    fonts.add(mapName8);
	    
	    Map mapName9 = new HashMap();
	    mapName9.put("showName", "华文彩云");
	    if(manager.isInstalled("华文彩云")){
	    	mapName9.put("buttonName", "完成");
	    }else{
	    	mapName9.put("buttonName", "下载");
	    }
	    mapName9.put("url", "https://www.fontstore.example/fonts/huawencaiyun.ttf");
	    fonts.add(mapName9);
	    
	    Map mapName10 = new HashMap();
	    mapName10.put("showName", "华文仿宋");
	    if(manager.isInstalled("华文仿宋")){
	    	mapName10.put("buttonName", "完成");
	    }else{
	    	mapName10.put("buttonName", "下载");
	    }
	    mapName10.put("url", "https://www.fontstore.example/fonts/huawenfangsong.ttf");
	    fonts.add(mapName10);
	    
	    Map mapName11 = new HashMap();
	    mapName11.put("showName", "华文细黑");
	    if(manager.isInstalled("华文细黑")){
	    	mapName11.put("buttonName", "完成");
	    }else{
	    	mapName11.put("buttonName", "下载");
	    }
	    mapName11.put("url", "https://www.fontstore.example/fonts/huawenxihei.ttf");
	    fonts.add(mapName11);
	    
	    Map mapName12 = new HashMap();
	    mapName12.put("showName", "华文行楷");
	    if(manager.isInstalled("华文行楷")){
	    	mapName12.put("buttonName", "完成");
	    }else{
	    	mapName12.put("buttonName", "下载");
	    }
	    mapName12.put("url", "https://www.fontstore.example/fonts/huawenxingkai.ttf");
	    fonts.add(mapName12);
	    
	    Map mapName13 = new HashMap();
	    mapName13.put("showName", "华文新魏");
	    if(manager.isInstalled("华文新魏")){
	    	mapName13.put("buttonName", "完成");
	    }else{
	    	mapName13.put("buttonName", "下载");
	    }
	    mapName13.put("url", "https://www.fontstore.example/fonts/huawenxinwei.ttf");
	    fonts.add(mapName13);
	    
	    Map mapName14 = new HashMap();
	    mapName14.put("showName", "华文中宋");
	    if(manager.isInstalled("华文中宋")){
	    	mapName14.put("buttonName", "完成");
	    }else{
	    	mapName14.put("buttonName", "下载");
	    }
	    mapName14.put("url", "https://www.fontstore.example/fonts/huawenzhongsong.ttf");
	    fonts.add(mapName14);
	    
	    Map mapName15 = new HashMap();
	    mapName15.put("showName", "经典宋体简");
	    if(manager.isInstalled("经典宋体简")){
	    	mapName15.put("buttonName", "完成");
	    }else{
	    	mapName15.put("buttonName", "下载");
	    }
	    mapName15.put("url", "https://www.fontstore.example/fonts/song.ttf");
	    fonts.add(mapName15);
	    fonts = fonts;
	    
	    // The adapter is built only after fonts is complete; populateAdapter then fills it in that
	    // same order.
	    adapter = new FontAdapter(this, this);
	    populateAdapter();
	    setListAdapter(adapter);
	    handler = new FontHandler(this);
	    
	  }

	  @Override
	  protected void onListItemClick(ListView paramListView, View paramView, int paramInt, long paramLong)
	  {
	    // A tap on the row itself adds nothing; downloads start only from each row's button.
	    super.onListItemClick(paramListView, paramView, paramInt, paramLong);
	  }
	  
}
