/* AutoDoc navigation: foldable index trees and the search over the generated pages */

/* indentation of the tree levels in pixels */
var treeindent = 12;
var imgCollapsed = "TreeCollapsed.gif";
var imgExpanded = "TreeExpanded.gif";

/* labels of the search, set by initSearch */
var searchLabels = { search: "Search", results: "Results", busy: "Searching...", compaterror: "Search not supported", ignorecase: "Ignore case" };

/* Makes the nested lists below element fold and unfold by a click on their images */
function initTree(element, indent) {
  if (!element) return;
  var lists = element.getElementsByTagName("ul");
  for (var i = 0; i < lists.length; i++) {
    lists[i].style.paddingLeft = indent + "px";
    lists[i].style.display = "none";
  }
  var items = element.getElementsByTagName("li");
  for (var j = 0; j < items.length; j++) {
    var sub = firstChildList(items[j]);
    var img = document.createElement("img");
    if (sub) {
      img.src = imgCollapsed;
      img.alt = "+";
      img.onclick = toggleItem;
    } else {
      img.src = imgCollapsed;
      img.style.visibility = "hidden";
    }
    items[j].insertBefore(img, items[j].firstChild);
  }
}

/* the first list directly inside a list item */
function firstChildList(item) {
  for (var n = item.firstChild; n; n = n.nextSibling) {
    if (n.nodeName && n.nodeName.toLowerCase() == "ul") return n;
  }
  return null;
}

function toggleItem() {
  var sub = firstChildList(this.parentNode);
  if (!sub) return;
  var open = sub.style.display == "none";
  sub.style.display = open ? "block" : "none";
  this.src = open ? imgExpanded : imgCollapsed;
  this.alt = open ? "-" : "+";
}

/* Loads both tree images, so that the first click shows its image at once */
function initToogleImage() {
  var a = new Image(); a.src = imgCollapsed;
  var b = new Image(); b.src = imgExpanded;
}

function initSearch(sSearch, sResults, sBusy, sCompatError, sIgnoreCase) {
  searchLabels = { search: sSearch, results: sResults, busy: sBusy, compaterror: sCompatError, ignorecase: sIgnoreCase };
  var labels = document.getElementById("searchform").getElementsByTagName("label");
  labels[0].innerHTML = sSearch + ":";
  labels[1].innerHTML = sIgnoreCase + ":";
}

/* Enter in the search field starts the search */
function checkReturn(event) {
  var key = event.keyCode || event.which;
  if (key == 13) {
    submitsearch();
    return false;
  }
  return true;
}

/* Lists the pages whose text holds the entered text, as links into the frame Main */
function submitsearch() {
  var head = document.getElementById("searchhead");
  var results = document.getElementById("searchresults");
  var text = document.getElementById("searchstr").value;
  var ignore = document.getElementById("ignoreflag").checked;
  var doc = null;
  try {
    var frm = document.getElementById("searchtmpfrm");
    doc = frm.contentDocument || frm.contentWindow.document;
  } catch (e) {
    doc = null;
  }
  while (results.firstChild) results.removeChild(results.firstChild);
  if (!doc || !doc.getElementsByTagName) {
    head.innerHTML = searchLabels.compaterror;
    return;
  }
  head.innerHTML = searchLabels.busy;
  if (ignore) text = text.toLowerCase();
  var blocks = doc.getElementsByTagName("div");
  var found = 0;
  for (var i = 0; i < blocks.length; i++) {
    var id = blocks[i].id;
    if (!id || id.indexOf("Src_") != 0) continue;
    var content = blocks[i].textContent || blocks[i].innerText || "";
    if (ignore) content = content.toLowerCase();
    if (text != "" && content.indexOf(text) >= 0) {
      var page = id.substring(4);
      var title = blocks[i].getElementsByTagName("h1");
      var li = document.createElement("li");
      var a = document.createElement("a");
      a.href = page;
      a.target = "Main";
      a.appendChild(document.createTextNode(title.length > 1 ? (title[1].textContent || page) : page));
      li.appendChild(a);
      results.appendChild(li);
      found++;
    }
  }
  head.innerHTML = searchLabels.results + ": " + found;
}
