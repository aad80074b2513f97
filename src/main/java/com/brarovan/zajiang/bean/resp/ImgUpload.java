package com.brarovan.zajiang.bean.resp;

import com.brarovan.zajiang.bean.SuperBean;

import java.util.List;

/**
 * Answer to common/file/upload: the stored files under data, one per uploaded picture.
 */
public class ImgUpload extends SuperBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * A stored file; id is what later requests refer to.
     */
    public static class DataBean {

        private int id;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }
    }
}
