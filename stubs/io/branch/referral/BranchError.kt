// Stands for the Branch SDK's io.branch.referral.BranchError: an error with a readable message.
package io.branch.referral

class BranchError(val message: String)
