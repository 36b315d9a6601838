/*
 * Holds header data, a map from names to string lists, together with the parsed PlotData records,
 * and hands back both references without copying them.
 */
package data;

import java.util.ArrayList;
import java.util.HashMap;

public class PlotDataList {

	HashMap<String,ArrayList<String>> headData;
	ArrayList<PlotData> dataList;

	public PlotDataList(HashMap<String,ArrayList<String>> _headData , ArrayList<PlotData> _dataList){
		this.headData = _headData;
		this.dataList = _dataList;
	}

	/**
	 * レコードデータリストを取得します。
	 * @return
	 */
	public ArrayList<PlotData> getList(){
		return dataList;
	}

	/**
	 * ヘッダデータを取得します。
	 * @return
	 */
	public HashMap<String,ArrayList<String>> getHeaderData(){
		return headData;
	}

}
