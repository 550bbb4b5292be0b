/*
 * Pairs a single BranchEntity with a list of them so both can be passed around together. Both
 * fields start null and are set and read without checks or copying.
 */
package com.transsion.xlauncher.search.bean;

import io.branch.search.ui.BranchEntity;

import java.util.List;

public class BranchResultHolder {
    private List<BranchEntity> branchEntities;
    private BranchEntity branchEntity;

    public BranchEntity getBranchEntity() {
        return branchEntity;
    }

    public List<BranchEntity> getBranchEntities() {
        return branchEntities;
    }

    public void setBranchEntity(BranchEntity branchEntity) {
        this.branchEntity = branchEntity;
    }

    public void setBranchEntities(List<BranchEntity> branchEntities) {
        this.branchEntities = branchEntities;
    }
}
