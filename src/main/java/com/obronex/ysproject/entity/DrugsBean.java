/*
 * Holds a response with a message, a success flag and one data object, all as public fields with
 * no behavior. The nested DataBean carries order and prescription details, a MedicalRecord, and
 * three item lists, each with its own element class: ListBean, Drugs and ProductsBean. Nearly
 * every value, including counts, prices and times, is a String, so any arithmetic needs parsing
 * first. Unset object fields stay null and unset booleans stay false.
 */
package com.obronex.ysproject.entity;

import java.io.Serializable;
import java.util.List;

public class DrugsBean {


    public String msg;
    public boolean success;
    /**
     * Null until something assigns it, so callers reaching into data need a null check first.
     */
    public DataBean data;

    public static class DataBean {

        /**
         * Paging values are Strings here, not ints, so comparing or incrementing them requires
         * parsing; an empty or non-numeric value would make Integer.parseInt throw.
         */
        public String pageCount;
        public String state;
        public MedicalRecord medicalRecord;
        public String pageIndex;
        public String rowCount;
        public String rowIndex;
        public String pageSize;
        public String rejectReason;
        public String orderState;
        public String advice;
        public String reviewTime;
        public String recipeTime;
        public String recipeType;
        public String pharmacistId;
        public String pharmacistSeal;
        public String orderId;
        public String consultId;
        public String pharmacistName;
        /**
         * payAmount, amount, pay_fee and shipping_fee are all text, and no field here is computed
         * from the others.
         */
        public String payAmount;
        public String amount;
        public String pay_fee;
        public String shipping_fee;
        /**
         * Three lists with different element types; each is null until set, independently of the
         * others.
         */
        public List<ListBean> list;
        public List<Drugs> drugs;
        public List<ProductsBean> products;
        public String creator;
        public String doctorId;
        public String doctorName;
        public String doctorSeal;
        public String hospitalSeal;
        public String recipeId;

        /**
         * Patient record attached to the data; it keeps both a diagnoses list and a diagnosesStr
         * text field, and nothing here keeps the two in step.
         */
        public static class MedicalRecord {

            public String medicalRecordId;
            public String patientName;
            public String age;
            public String sex;
            public String nation;
            public String idCard;
            public String mobile;
            public String birthday;
            public String marry;
            public String pastMedicalHis;
            public String presentMedicalHis;
            public String renalFunction;
            public String liverFunction;
            public String allergyHis;
            public String doctorId;
            public String patientId;
            public String diagnosesStr;
            public String consultId;
            public String recipeId;
            public String medicalDesc;
            public List<String> diagnoses;

        }

        /**
         * The only nested class here that implements Serializable. Its fields are Strings, ints, a
         * boolean and Lists of String, so a ListBean can be written with Java serialization as
         * long as the list objects assigned to it are serializable too.
         */
        public static class ListBean implements Serializable {

            public String goodName;
            public String goodId;
            /**
             * buyNum and num are primitive ints, so they read 0 when never set rather than null.
             */
            public int buyNum;
            public String goodType;
            public String goodImg;
            public String platPrice;
            public String subType;
            public String categoryId;
            public boolean isChufang;
            public String couponUpLimit;
            public List<String> diagnoses;
            public List<String> imgs;
            public String tips;
            public String pointUpLimit;
            public String article;
            public String corp;
            public String returnPoint;
            public String discountPrice;
            public String indication;
            public String discountPriceDesc;
            public String chufangText;
            public int num;
        }

        public static class ProductsBean {

            public String store_price;
            public String format;
            public String head_pic;
            public String cover;
            public String product_amount;
            public String num;
            public String product_title;
            public String product_id;
            public String product_code;
            public String quantity;
            public String market_price;
            public boolean is_chufang;
        }

        public static class Drugs {

            public String cover;
            public String name;
            public String skuName;
            public String indication;
            public String freight;
            public String buyNum;
            public String platPrice;
            public String payAmount;
            public String recipeId;
            public String consultId;
            public String img;
            public String drugId;
            public String subType;
            public String recipeDrugId;
            public String advice;
            public String usage;
            public String doseEachTime;
            public String doseUnit;
            public String frequency;
            public String days;
            public String usageDose;
            public boolean chufang;
        }
    }
}
