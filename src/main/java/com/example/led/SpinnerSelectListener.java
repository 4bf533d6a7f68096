/*
 * Shared selection handler for the MainActivity's text-settings spinners. It copies each spinner's
 * current position into LedConfig. When the font, colour, clear option or effect kind differs from
 * the stored values, it stores them, refreshes the renderer and shows the new frame in the
 * preview. When the effect kind changes, it also refills the clear spinner's options, since that
 * spinner offers different choices per effect kind.
 */
package com.example.led;

import android.view.View;
import android.widget.AdapterView;

final class SpinnerSelectListener implements AdapterView.OnItemSelectedListener {
	final MainActivity activity;
	
	
	SpinnerSelectListener(MainActivity activity) {
		this.activity = activity;
	}
	

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    	
    	// Until clickCount equals 7, each call only increments it and returns. For example,
    	// starting from 0, the first seven selection events are ignored, and every event after
    	// that is processed.
    	if (activity.clickCount != 7) {
    		activity.clickCount++;
    		return;
    	}

    	// 只有下拉列表项值真的改变了, 更新才能生效.
        if (activity.myApp != null) {

		    // 对齐方式变更了的话需要更新下拉列表框下方的提示, 即清空下拉列表框重新填充内容.
        	if ((byte)((SpinnerItem)activity.effectSpinner.getItemAtPosition(activity.effectSpinner.getSelectedItemPosition())).getKind() != LedConfig.text.area.effect) {
        		
            	// 重新填充下拉框下的提示信息列表.
                if ((byte)((SpinnerItem)activity.effectSpinner.getItemAtPosition(activity.effectSpinner.getSelectedItemPosition())).getKind() == -1 ||
                	(byte)((SpinnerItem)activity.effectSpinner.getItemAtPosition(activity.effectSpinner.getSelectedItemPosition())).getKind() == -4) {
	        		// Effect kinds -1 and -4 get five move-out choices (all, 3/4, 1/2, 1/4, none),
	        		// and the old options are emptied first.
	        		activity.clearItems.clear();
	        	    activity.clearAdapter.add("   全移出");
	        	    activity.clearAdapter.add("   3/4移出");
	        	    activity.clearAdapter.add("   1/2移出");
	        	    activity.clearAdapter.add("   1/4移出");
	        	    activity.clearAdapter.add("   不移出");                          	      
                }

                if ((byte)((SpinnerItem)activity.effectSpinner.getItemAtPosition(activity.effectSpinner.getSelectedItemPosition())).getKind() != -1 &&
                		(byte)((SpinnerItem)activity.effectSpinner.getItemAtPosition(activity.effectSpinner.getSelectedItemPosition())).getKind() != -4) {
	        		// Every other kind gets just two choices, clear and don't clear; the two
	        		// conditions are complementary, so exactly one of the two blocks runs.
	        		activity.clearItems.clear();
	        	    activity.clearAdapter.add("   清除");
	        	    activity.clearAdapter.add("   不清除");            	      
                }
        	}
			
	        // These fields are written on every processed event, whether or not anything changed.
	        // Positions are narrowed to byte for the area fields, and the speed and stay positions
	        // also feed lineCount and spacing below.
	        LedConfig.text.area.speed = (byte)activity.speedSpinner.getSelectedItemPosition();
	        LedConfig.text.area.stay = (byte)activity.staySpinner.getSelectedItemPosition();
	        LedConfig.text.area.startPosition = (byte)activity.clearSpinner.getSelectedItemPosition();
			// 注意: 这里没有判断列表项编号
	        LedConfig.text.style.marginLeft = activity.fontSpinner.getSelectedItemPosition();
	        LedConfig.text.style.alignment = activity.effectSpinner.getSelectedItemPosition();
	        LedConfig.text.style.lineCount = activity.speedSpinner.getSelectedItemPosition();
	        LedConfig.text.style.spacing = activity.staySpinner.getSelectedItemPosition();

	        // Only a change in font path, colour, clear option or effect kind triggers the refresh
	        // below. A change to speed or stay alone is stored but not re-rendered here.
	        if (((SpinnerItem)activity.fontSpinner.getItemAtPosition(activity.fontSpinner.getSelectedItemPosition())).getPath() != LedConfig.text.area.font ||
	        	LedConfig.text.style.colorIndex != activity.colorSpinner.getSelectedItemPosition() || 
	        	LedConfig.text.style.scrollOffset != activity.clearSpinner.getSelectedItemPosition() ||
	        	(byte)((SpinnerItem)activity.effectSpinner.getItemAtPosition(activity.effectSpinner.getSelectedItemPosition())).getKind() != LedConfig.text.area.effect) {
		        LedConfig.text.style.visible = true;
				LedConfig.text.area.font = ((SpinnerItem)activity.fontSpinner.getItemAtPosition(activity.fontSpinner.getSelectedItemPosition())).getPath();
				LedConfig.text.area.effect = (byte)((SpinnerItem)activity.effectSpinner.getItemAtPosition(activity.effectSpinner.getSelectedItemPosition())).getKind();
				LedConfig.text.style.colorIndex = activity.colorSpinner.getSelectedItemPosition();
				LedConfig.text.style.scrollOffset = activity.clearSpinner.getSelectedItemPosition();
				
				
		        switch(parent.getId()) {
		        // A different font needs its typeface reloaded before the layout is recomputed.
		        case R.id.Spinner01:
			        // 字体变更时需要重新加载字体.
			        activity.clockRenderer.loadTypeface();
			        break;
		        case R.id.Spinner04:
					// A choice on Spinner04 resets the vertical offset to 0, undoing any steps
					// made with the up and down adjust buttons.
					LedConfig.text.area.offsetY = 0;
		        	break;
		        default:
		        	break;
		        }
		    	// Layout runs before render so the frame shown in the preview reflects the new
		    	// settings.
		    	activity.clockRenderer.updateLayout();      
	
            	// 立即触发渲染进程.
		    	activity.clockRenderer.render();
		    	activity.previewImage.setImageBitmap(LedConfig.screen.fullFrame);
	        }
        }
    }
    

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
