/*
 * Holds one work item tied to a policy: assigned and due dates, a customer Name, a policy number,
 * and a task type and description, each read back exactly as set.
 */
package com.zallafen.insurance.common.data;

import java.util.Date;

public class Task extends BaseObject {

    private static final long serialVersionUID = 1L;
    Date assignedDate;
    Name customerName;
    Date dueDate;
    /**
     * The policy is referenced only by its number string, not by a PolicySummary object, so
     * looking up the policy is left to the caller.
     */
    String policyNumber;
    String taskDescription;
    String taskType;

    public Task() {
    }

    public Date getAssignedDate() {
        return assignedDate;
    }

    public Name getCustomerName() {
        return customerName;
    }

    public Date getDueDate() {
        return dueDate;
    }

    public String getPolicyNumber() {
        return policyNumber;
    }

    public String getTaskDescription() {
        return taskDescription;
    }

    public String getTaskType() {
        return taskType;
    }

    public void setAssignedDate(Date assignedDate) {
        this.assignedDate = assignedDate;
    }

    public void setCustomerName(Name customerName) {
        this.customerName = customerName;
    }

    public void setDueDate(Date dueDate) {
        this.dueDate = dueDate;
    }

    public void setPolicyNumber(String policyNumber) {
        this.policyNumber = policyNumber;
    }

    public void setTaskDescription(String taskDescription) {
        this.taskDescription = taskDescription;
    }

    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }
}
