// The browser functions that the markup of the Dispx tags calls.

// Hides the row that holds the expanded inner table drawn with this id.
function closeMyParent(id) {
	var table = document.getElementById(id);
	if (table)
		table.parentNode.parentNode.style.display = 'none';
}

// Sends the tag name and the values of the select and of the fields' elements, each under its
// element id, to action, and puts the answer in place of the element target.
function selectOnChange(tag, id, target, action, fields) {
	var params = new URLSearchParams();
	params.append('tag', tag);
	[id].concat(fields.split(',')).forEach(function (field) {
		var element = document.getElementById(field.trim());
		if (element)
			params.append(element.id, element.value);
	});
	fetch(action, { method: 'POST', body: params }).then(function (response) {
		return response.text();
	}).then(function (html) {
		document.getElementById(target).outerHTML = html;
	});
}
