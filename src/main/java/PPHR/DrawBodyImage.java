package PPHR;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Shows one of three body images with an outline box per part and side; arrow keys move the
 * highlight, keys 1 to 3 switch image.
 */
public class DrawBodyImage extends Canvas {
	
	private ListMgr langList = null;

	String imageList [] = { "img/front16.png", "img/back16.png" , "img/internal16.png" };
	/**
	 * Numbered from 1, matching the values in anatPartInImage; imageList is indexed with
	 * bodyViewImage-1.
	 */
	int bodyViewImage = 1;
	String sideList[];
	String prbList[];
	String nextEntry, part;
	String prbPartName;
	String partName, sideName, stringNum, partNum;
	
	String currentLabel = null;

	int sideIndex;
	int selectedElement;
	int partIndex;
	int partElement = -1;

	Image image = null;
	int maskArray[];
	int maskArray2[];

	/**
	 * Canvas size is read once here; boxes, mask and scaled image all use these values.
	 */
	int width = getWidth();
	int height = getHeight();
	int bodyPartI = 0; // index of the anatomy part selected within the current image
	int boxRowPartI = 0;
	int bodySideI = 0; // index of anatomy detail "side" selected (0=both, 1=right, 2=left, 3=middle)

	
	// Box coordinates in percent of the canvas: {x, y, width, height}
	//							Box Columns:  
	//  Anatomy Details Rows:	                1:Right		2:Left		3:Middle
	private int boxPct [][][] = {
			{  {-1,-1,-1,-1}, {-1,-1,-1,-1}, {10, 2,80, 75}  }, 	// 1: 'Overall' Grid
			{  {-1,-1,-1,-1}, {-1,-1,-1,-1}, {38, 1,27,  4}  }, 	// 2: 'Mental' Grid: {-1,-1,-1,-1}, {-1,-1,-1,-1} indicates no right nor left values  
			{  {32, 6,18, 16},{51, 6,19, 16}, {-1,-1,-1,-1}  },	// 3: 'Brain/Nerves' Face & Brain Area outline
			{  {20, 8,29, 10},{53, 8,29, 10}, {-1,-1,-1,-1}  },	// 4: 'Head' Grid
			{  {32,24,12,  5},{58,24,12,  5}, {-1,-1,-1,-1}  },	// 5: 'Eyes' Grid
			{  {18,24, 9,  6},{75,24, 9,  6}, {-1,-1,-1,-1}  }, 	// 6: 'Ears' Grid
			{  {45,25, 6,  6},{51,25, 6,  6}, {-1,-1,-1,-1}  },	// 7: 'Nose' Grid
			{  {42,32, 9,  4},{51,32, 9,  4}, {-1,-1,-1,-1}  },	// 8: 'Mouth/Throat' Grid
			{  {40,38, 7,  7},{54,38,7,   7},{47,38,7,   7}  },	// 9: 'Chest' Grid
			{  {42,39, 7,  5},{52,39, 7,  5}, {-1,-1,-1,-1}  },	// 10: 'Breast' Grid
			{  {23,46,14,  6},{64,46,14,  6}, {-1,-1,-1,-1}  },	// 11: 'Arm' Grid
			{  {10,52,15,  7},{76,52,15,  7}, {-1,-1,-1,-1}  },	// 12: 'Hand' Grid
			{  {-1,-1,-1, -1},{-1,-1,-1, -1},{44,42,19,16}   },	// 13: 'Heart-Circulation' Grid
			{  {26,38,15, 19},{65,38,11, 19}, {-1,-1,-1, -1} },	// 14: 'Lungs' Grid
			{  {54,38,7,  15},{40,38,7,  15}, {47,38,7,  15} },	// 15. 'Back' Grid
			{  {43,46,5,  6}, {53,46, 5, 6},  {48,46,5,  6}  },	// 16. 'Abdomen' Grid
			{  {-1,-1,-1, -1},{-1,-1,-1, -1}, {26,61,47,31}  },	// 17. 'Food-digestion' Grid
			{  {30,74, 8, 10},{62,74, 8, 10}, {-1,-1,-1, -1} },	// 18. 'Kidney' Grid
			{  {45,51, 5,  4},{50,51, 5,  4}, {-1,-1,-1, -1} },	// 19. 'Genitals-f' Grid
			{  {45,53,5,  4}, {50,53, 5,  4}, {-1,-1,-1, -1} },	// 20. 'Genitals-m' Grid
			{  {22,63,20,  6},{60,63,20,  6}, {-1,-1,-1, -1} },	// 21. 'Legs' Grid
			{  {12,70,20,  6},{70,70,20,  6}, {-1,-1,-1, -1} } 	// 22. 'Feet' Grid
		};
	
    // Map rectangle coordinates into Canvas pixel size
	private int box [][][] = new int[boxPct.length][boxPct[0].length][boxPct[0][0].length];
	
	/**
	 * One entry per boxPct row and partStr entry, in the same order, each in 1..3. With this table
	 * image 1 holds 15 parts, image 2 holds 1 and image 3 holds 6.
	 */
	private int anatPartInImage [] = {  // image of each anatomical part (1=front, 2=back, 3=internal)
			1,3,3,1,1,1,1,1,1,1,1,1,3,3,2,1,3,3,1,1,1,1
	};
	
	private int maxRowsInImage [] = new int[3];
	
	private String partStr[] = {
			"Overall",
			"Mental",
			"Brain-Nerves",
			"Head",
			"Eye",
			"Ear",
			"Nose",
			"Mouth-Throat",
			"Chest",
			"Breast",
			"Arm",
			"Hand",
			"Heart-Circulation",
			"Lung",
			"Back",
			"Abdomen",
			"Food-digestion",
			"Kidney-Urine",
			"Genital Female",
			"Genital Male",
			"Leg",
			"Foot"
	};
	
	/**
	 * Indexed by bodySideI; side k from 1 to 3 uses box column k-1, while 0 highlights every box
	 * of the part.
	 */
	private String sideStr[] = { "both", "right", "left", "middle" };
			
	

	public DrawBodyImage(ListMgr selList)
	{

		int partIdx, coordIdx, boxIdx;
		langList = selList;
		
		for (partIdx=0; partIdx < boxPct.length; partIdx++){
			for (boxIdx=0; boxIdx < boxPct[0].length; boxIdx++){
				for (coordIdx=0; coordIdx < boxPct[0][0].length; coordIdx++){
					if (boxPct[partIdx][boxIdx][coordIdx] >= 0){
						// Even indices (x, width) scale by canvas width, odd ones (y, height) by
						// height; 32% of a 240-pixel width gives 76.
						if (coordIdx % 2 == 0){ // x column of coordinates
							box[partIdx][boxIdx][coordIdx] = boxPct[partIdx][boxIdx][coordIdx]*width/100;
						} else {
							box[partIdx][boxIdx][coordIdx] = boxPct[partIdx][boxIdx][coordIdx]*height/100;
						}
					} else {
						// -1 stays unscaled so paint and the LEFT/RIGHT keys can test for a
						// missing box with < 0.
						box[partIdx][boxIdx][coordIdx] = boxPct[partIdx][boxIdx][coordIdx];
					}
				}
			}
		}

		
    	// translucent yellow mask for rectangle area
    	maskArray = new int[width * height];
    	maskArray2 = new int[width * height];
	    
		for (int y = 0; y < width*height; y += 1)
		{
			maskArray[y] = 0x55FFF000;
			maskArray2[y] = 0x00000000;
		}
		
		
		for (int idx=0; idx < maxRowsInImage.length; idx++){
			maxRowsInImage[idx]=0;
		}
		
		for (int idx=0; idx < anatPartInImage.length; idx++){
			maxRowsInImage[anatPartInImage[idx]-1] += 1;
		}
			
	}	
	
	/**
	 * Entries have the form "name > number"; returns the number of the entry whose name equals
	 * partName. With no match, partIndex and currentLabel keep their previous values.
	 */
	public int getElementOfPart(String partName) {
	
		prbList = langList.getList(langList.getIndexOfElement(nextEntry, 'e'),'e');	
				
		for (int idx=0; idx < prbList.length; idx++)
		{
			if (prbList[idx].indexOf('>') > 0)
			{
				prbPartName = prbList[idx].substring(0,prbList[idx].indexOf('>'));
			} else {
				prbPartName = prbList[idx];			
			}
			// skip over unmatching partName
			prbPartName = prbPartName.trim();
			if (!prbPartName.equals(partName))
			{ continue; }
			
			partNum = prbList[idx].substring(prbList[idx].indexOf('>')+1);
			partNum = partNum.trim();
			partIndex = Integer.parseInt(partNum);
			
			// The label restarts here and getElementOfSide appends to it, so the part lookup must
			// run first.
			currentLabel = langList.translateEN_LocalLang(partName, 'e');
			break;
		} // next prbList element
		
		return partIndex;
	}
	
	public int getElementOfSide(int partIndexNum,
									 String side) {

		// parsing tree for the selected part and find the requested side:
		sideList = langList.getList(partIndexNum, 'e');
		sideIndex=-1;
			
		for (int i=0; i < sideList.length; i++)
		{
			// entry for the requested side holds its element number after '>'
			if (sideList[i].startsWith(side))
			{
				sideName = side;
				stringNum = sideList[i].substring(sideList[i].indexOf('>')+1);
				stringNum = stringNum.trim();
				sideIndex = Integer.parseInt(stringNum);
				
				currentLabel += "> "  + langList.translateEN_LocalLang(side, 'e');
				break;
			}
		}
		if (sideIndex == -1){
			// Side not listed under the part: the part's own element is used and the label ends
			// with "> ".
			sideIndex = partIndexNum;
			currentLabel += "> ";
		}
		
		return sideIndex;
	}

	public void setCurrentLabel(String part, String side)
	{	
		partElement = getElementOfPart(part);
		selectedElement = getElementOfSide(partElement, side);
	}
	
	/**
	 * Nearest-neighbour scaling to the canvas size, x and y separately, so the aspect ratio is not
	 * kept. A 120-pixel-wide source on a 240-pixel canvas maps columns 0 and 1 both to source
	 * column 0.
	 */
	public Image CreateScaledImage(Image imgOldImage){

		Image imgNewImage = null;

		int iOldWidth = imgOldImage.getWidth();
		int iOldHeight = imgOldImage.getHeight();

		int dx = 0, dy = 0;


		// Input the rgb data from the old image to the old array
		int[] iOldRGBArray = new int[iOldWidth * iOldHeight];
		imgOldImage.getRGB(iOldRGBArray, 0, iOldWidth, 0, 0, iOldWidth,
				iOldHeight);


		// Create an empty array for the new RGB data
		int[] iNewRGBArray = new int[width * height];

		// Nearest neighbour algorithm
		// Copy each pixel in terms of percetage done into the new array
		for (int yy = 0; yy < height; yy++) {
			dy = (yy * iOldHeight) / height;
			for (int xx = 0; xx < width; xx++) {
				dx = (xx * iOldWidth) / width;

				iNewRGBArray[(width * yy) + xx ] = iOldRGBArray[(iOldWidth * dy) + dx];
			}
		}
		
		// Create new image from RGB array
		imgNewImage = Image.createRGBImage(iNewRGBArray, width, height, true);
		return imgNewImage;
	}

	
    public void paint(Graphics g)
    {
    	int partIdx, boxIdx;
    	
    	// The scaled image is cached; the number keys clear it to force loading the new view.
    	if (image == null){
    		InputStream in = this.getClass().getResourceAsStream(imageList[bodyViewImage-1]);
    		try
    		{
    			image = Image.createImage(in);
    			image = CreateScaledImage(image);
    		}
    		catch(IOException ex)
    		{
     			g.setColor(0xFFFFFF);
     			g.drawString("Failed to load image!", 0, 0, Graphics.TOP | Graphics.LEFT);
    			return;
    		}
    		finally
    		{
    			try { in.close(); } catch(IOException ex) {}
    		}
    	} 
    	
    	
    	
    	if (image != null)
    	{
    		g.drawImage(image, width/2, height/2, Graphics.VCENTER | Graphics.HCENTER);
    	}
    	
      	for (partIdx=0; partIdx < box.length; partIdx++){
    		if (anatPartInImage[partIdx] != bodyViewImage) {
    			continue;
    		}
			for (boxIdx=0; boxIdx < box[0].length; boxIdx++){
				if (box[partIdx][boxIdx][0] >= 0){
  	    			g.setColor(0xCCCCCC);
      				g.drawRect(box[partIdx][boxIdx][0], 
							  box[partIdx][boxIdx][1],
							  box[partIdx][boxIdx][2],
							  box[partIdx][boxIdx][3]);
  	 				
      				if (boxRowPartI == partIdx)
      				{
      					if (bodySideI == 0 || (bodySideI-1) == boxIdx){
 	      					// The mask covers the whole canvas, so with scanlength width any box
 	      					// fits inside it.
 	      					g.drawRGB(maskArray, 0,  width, 
       								           box[partIdx][boxIdx][0], 
 	     	  									box[partIdx][boxIdx][1], 
 	     	  									box[partIdx][boxIdx][2], 
 	     	  									box[partIdx][boxIdx][3], 
 	     	  									true);
							setCurrentLabel(partStr[partIdx], sideStr[bodySideI]);
      					}
      				}	
  	    		}
    		}
     	} // for each part in image
    	g.setColor(0x00, 0x00, 0x00);
    	g.drawString(currentLabel, 0, 0, 0);
    	
    }
    
    public void keyPressed(int keyCode)
    {
    	handleKey(keyCode);
    }
    
    public void keyRepeated(int keyCode)
    {
    	handleKey(keyCode);
    }
    
    private void handleKey(int keyCode)
    {
    	int gameAction = getGameAction(keyCode);
    	int i=0;
    	
    	if(gameAction == UP)
        {
    		// Look for next entry upward
    		bodyPartI--;
    		if (bodyPartI < 0){
    			bodyPartI += maxRowsInImage[bodyViewImage-1];
    		}
    		// Turn bodyPartI, the position among this image's parts, into the boxPct row: image 3
    		// with bodyPartI 2 counts rows 1, 2, 12 and ends at 12.
    		boxRowPartI=-1;
    		do { 
    			if (anatPartInImage[i] == bodyViewImage){
    				boxRowPartI += 1;
    			}
    			i += 1;
    		} while (boxRowPartI < bodyPartI);
    		boxRowPartI = i-1;
			bodySideI = 0;
         }
    	else if(gameAction == DOWN)
        {
    		// Look for next entry downward
    		bodyPartI = (++bodyPartI) % maxRowsInImage[bodyViewImage-1];
    		boxRowPartI=-1;
    		do { 
    			if (anatPartInImage[i] == bodyViewImage){
    				boxRowPartI += 1;
    			}
    			i += 1;
    		} while (boxRowPartI < bodyPartI);
    		boxRowPartI = i-1;
			bodySideI = 0;

         }
    	else if(gameAction == LEFT)
        {
    		do {
        		bodySideI--;
        		if (bodySideI < 0){
        			bodySideI += sideStr.length;
        		}
        	} while (bodySideI > 0 && box[boxRowPartI][bodySideI-1][0] < 0);
         }
    	else if(gameAction == RIGHT)
        {
    		do {
        		bodySideI = ++bodySideI % sideStr.length;
    		} while (bodySideI > 0 && box[boxRowPartI][bodySideI-1][0] < 0);
		} else if (keyCode == KEY_NUM1){		// bodyViewImage code
			bodyViewImage = 1;
			image=null;
			bodySideI=0;
			bodyPartI=0;
			boxRowPartI=0;
			// Select the first part of the new image; every image has at least one part, so this
			// ends.
			while (anatPartInImage[boxRowPartI] != bodyViewImage){
				boxRowPartI += 1;
			} 
		} else if (keyCode == KEY_NUM2){		// bodyViewImage code
			bodyViewImage = 2;
			image=null;
			bodySideI=0;
			bodyPartI=0;
			boxRowPartI=0;
			while (anatPartInImage[boxRowPartI] != bodyViewImage){
				boxRowPartI += 1;
			} 
		} else if (keyCode == KEY_NUM3){		// bodyViewImage code
			bodyViewImage = 3;
			image=null;
			bodySideI=0;
			bodyPartI=0;
			boxRowPartI=0;
			while (anatPartInImage[boxRowPartI] != bodyViewImage){
				boxRowPartI += 1;
			} 
		}
        
        repaint();
    }
}
