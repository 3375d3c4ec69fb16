/*
 * Keeps one shared city table, set through initCityList, and answers lookups against it.
 * GetCityListFromSuperId returns copies of the cities under a parent id, and GetCityName returns
 * the name for an id. A city can also be built from a hyphen-separated string.
 */
package cn.jalmerel.dianwo.model;

import java.util.ArrayList;

public class City {
    public int CityId=0;
    public int SuperCityId=0;
    public String CityName="";

    private static ArrayList<City> _cityAllList;

    public City(City city) {
        this.CityId = city.CityId;
        this.SuperCityId = city.SuperCityId;
        this.CityName = city.CityName;
    }

    /**
     * Expects id-superId-name: "12-3-X" gives CityId 12, SuperCityId 3 and CityName "X". A
     * non-numeric id throws NumberFormatException, and any text after a further hyphen is dropped.
     */
    public City(String cityData) {
        String[] cityarr = cityData.split("-");
        this.CityId = Integer.parseInt(cityarr[0]);
        this.SuperCityId=Integer.parseInt(cityarr[1]);
        this.CityName = cityarr[2];
    }
    public static void initCityList(ArrayList<City> cities) {
        _cityAllList = cities;
    }

    public static ArrayList<City> GetCityListFromSuperId(int superId){
        ArrayList<City> resultList=new ArrayList<>();
        if(_cityAllList!=null){
            for(int i=0;i<_cityAllList.size();i++){
                if(_cityAllList.get(i).SuperCityId==superId){
                    resultList.add(new City(_cityAllList.get(i)));
                }
            }
        }
        return resultList;
    }

    /**
     * initCityList must have run first, because _cityAllList is read without a null check. An
     * unknown id yields an empty string.
     */
    public static String GetCityName(int cityId){
        for(int i=0;i<_cityAllList.size();i++){
            if(_cityAllList.get(i).CityId==cityId){
                return _cityAllList.get(i).CityName;
            }
        }
        return "";
    }
}
