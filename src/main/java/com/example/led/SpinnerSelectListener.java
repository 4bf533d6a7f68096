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
    	
    	// Until clickCount reaches 7, each call only increments it and returns. From the eighth
    	// call on, every selection is applied. This method never resets the count.
    	if (activity.clickCount != 7) {
    		activity.clickCount++;
    		return;
    	}

    	// 只有下拉列表项值真的改变了, 更新才能生效.
        if (activity.app != null) {

		    // 对齐方式变更了的话需要更新下拉列表框下方的提示, 即清空下拉列表框重新填充内容.
        	if ((byte)((com.example.led.SpinnerItem)activity.optionSpinner.getItemAtPosition(activity.optionSpinner.getSelectedItemPosition())).getKind() != Config.textBlock.params.kind) {
        		
            	// 重新填充下拉框下的提示信息列表.
                if ((byte)((com.example.led.SpinnerItem)activity.optionSpinner.getItemAtPosition(activity.optionSpinner.getSelectedItemPosition())).getKind() == -1 ||
                	(byte)((com.example.led.SpinnerItem)activity.optionSpinner.getItemAtPosition(activity.optionSpinner.getSelectedItemPosition())).getKind() == -4) {
	        		// The hint list is rebuilt only when the selected kind differs from the stored
	        		// kind. Kinds -1 and -4 get the five move-out choices.
	        		activity.optionItems.clear();
	        	    activity.optionAdapter.add("   全移出");
	        	    activity.optionAdapter.add("   3/4移出");
	        	    activity.optionAdapter.add("   1/2移出");
	        	    activity.optionAdapter.add("   1/4移出");
	        	    activity.optionAdapter.add("   不移出");                          	      
                }

                // This is the exact complement of the test above, so exactly one of the two lists
                // is filled. It holds the two clear choices.
                if ((byte)((com.example.led.SpinnerItem)activity.optionSpinner.getItemAtPosition(activity.optionSpinner.getSelectedItemPosition())).getKind() != -1 &&
                		(byte)((com.example.led.SpinnerItem)activity.optionSpinner.getItemAtPosition(activity.optionSpinner.getSelectedItemPosition())).getKind() != -4) {
	        		activity.optionItems.clear();
	        	    activity.optionAdapter.add("   清除");
	        	    activity.optionAdapter.add("   不清除");            	      
                }
        	}
			
	        // Spinner positions are stored as they are, so reordering a spinner's entries changes
	        // the stored values.
	        Config.textBlock.params.slotA = (byte)activity.lineCountSpinner.getSelectedItemPosition();
	        Config.textBlock.params.slotB = (byte)activity.spacingSpinner.getSelectedItemPosition();
	        Config.textBlock.params.slotC = (byte)activity.scrollSpinner.getSelectedItemPosition();
			// 注意: 这里没有判断列表项编号
	        Config.textBlock.textParams.marginLeft = (int)activity.marginSpinner.getSelectedItemPosition();
	        Config.textBlock.textParams.alignment = (int)activity.optionSpinner.getSelectedItemPosition();
	        Config.textBlock.textParams.lineCount = (int)activity.lineCountSpinner.getSelectedItemPosition();
	        Config.textBlock.textParams.spacing = (int)activity.spacingSpinner.getSelectedItemPosition();

	        // The block is marked visible, stored and redrawn only when path, color, scroll or
	        // kind changed. Line count, spacing, margin and alignment are stored above but not
	        // drawn until then.
	        if (((SpinnerItem)activity.marginSpinner.getItemAtPosition(activity.marginSpinner.getSelectedItemPosition())).getPath() != Config.textBlock.params.path ||
	        	Config.textBlock.textParams.colorIndex != (int)activity.colorSpinner.getSelectedItemPosition() || 
	        	Config.textBlock.textParams.scrollOffset != (int)activity.scrollSpinner.getSelectedItemPosition() ||
	        	(byte)((com.example.led.SpinnerItem)activity.optionSpinner.getItemAtPosition(activity.optionSpinner.getSelectedItemPosition())).getKind() != Config.textBlock.params.kind) {
		        Config.textBlock.textParams.visible = true;
				Config.textBlock.params.path = ((com.example.led.SpinnerItem)activity.marginSpinner.getItemAtPosition(activity.marginSpinner.getSelectedItemPosition())).getPath();
				Config.textBlock.params.kind = (byte)((com.example.led.SpinnerItem)activity.optionSpinner.getItemAtPosition(activity.optionSpinner.getSelectedItemPosition())).getKind();
				Config.textBlock.textParams.colorIndex = (int)activity.colorSpinner.getSelectedItemPosition();
				Config.textBlock.textParams.scrollOffset = (int)activity.scrollSpinner.getSelectedItemPosition();
				
				
		        // Spinner01 reloads the typeface; Spinner04 resets the offset set by the adjust
		        // buttons to 0.
		        switch(parent.getId()) {
		        case R.id.Spinner01:
			        // 字体变更时需要重新加载字体.
			        activity.clockRenderer.loadTypeface();
			        break;
		        case R.id.Spinner04:
					Config.textBlock.params.offset = 0;
		        	break;
		        default:
		        	break;
		        }
		    	// Layout runs after the switch so a reloaded typeface or reset offset is included.
		    	activity.clockRenderer.updateLayout();      
	
            	// 立即触发渲染进程.
		    	activity.clockRenderer.render();
		    	activity.imageView.setImageBitmap(Config.screen.bitmap);
	        }
        }
    }
    

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
