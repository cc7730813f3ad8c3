// Stand-in for citypicker's DistrictBean (com.lljjcoder.bean), which no registry serves: the province-city picker here passes no district (null).
package com.lljjcoder.bean;

public class DistrictBean {
}
